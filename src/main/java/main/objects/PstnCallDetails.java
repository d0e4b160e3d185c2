/*
 * Groups the details of a phone call, readable through getters: the number to dial, the number to
 * save in recent calls, the call's origin and an identifier.
 */
package main.objects;

import main.enums.CallFrom;

public class PstnCallDetails {

    String numberToCall = "";
    String numberToRecordForRecentCall = "";
    CallFrom callFrom = CallFrom.NULL;
    String identifier = "";

    /**
     * The internalId argument is stored as identifier; the arguments replace the field defaults,
     * so null arguments stay null.
     */
    public PstnCallDetails(String numberToCall, String numberToRecordForRecentCall, CallFrom callFrom, String internalId){
        this.numberToCall = numberToCall;
        this.numberToRecordForRecentCall = numberToRecordForRecentCall;
        this.callFrom = callFrom;
        this.identifier = internalId;
    }

    public String getNumberToCall(){
        return numberToCall;
    }

    public String getNumberToRecordForRecentCall(){
        return numberToRecordForRecentCall;
    }

    public CallFrom getCallFrom(){
        return callFrom;
    }

    public String getIdentifier(){
        return identifier;
    }
}
