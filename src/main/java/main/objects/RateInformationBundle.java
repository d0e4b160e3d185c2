package main.objects;

import main.enums.RateType;

/*
    This is an object for carrying together all the rate information required for a CLI in the client.
 */

public class RateInformationBundle {

    String callRate = "";
    String smsRate = "";
    String countryCode = "";
    /**
     * Stays null until setCallRate is called, in which case isMobile returns false.
     */
    RateType callRateType;

    public void setCallRate(String rate, RateType type){
        callRate = rate;
        callRateType = type;
    }

    public void setCountryCode(String code){countryCode = code;}

    public void setSmsRate(String rate){ smsRate = rate; }

    public String getCallRate(){
        return callRate;
    }

    public String getSmsRate(){
        return smsRate;
    }

    public String getCountryCode(){
        return countryCode;
    }

    /**
     * True only when the call rate was set with RateType.MOBILE.
     */
    public boolean isMobile(){
        if(callRateType == RateType.MOBILE){
            return true;
        }
        return false;
    }
}
