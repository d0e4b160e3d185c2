/*
 * Wraps a pjsua2 account, passing successful registrations to an optional callback, keeping
 * wrappers for incoming calls and printing received instant messages to standard output.
 */
package main.wsip.models;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

import java.util.ArrayList;
import java.util.List;

public class WsipAccount extends Account {
  WsipAccount(AccountConfig config) {
    cfg = config;
  }

  @Override
  public void onRegState(OnRegStateParam prm) {    
    // Only a SIP 200 status triggers the callback; other codes are ignored, and nothing happens
    // while cbk is null.
    if(cbk != null && prm.getCode().swigValue() == 200) {
      cbk.onRegister();
    }
  }

  public WsipAccountCallback cbk = null;
  public AccountConfig cfg;
  // Keeps incoming call wrappers reachable so their native calls stay alive.
  public final List<WsipCall> incomingCalls = new ArrayList<>();

  @Override
  public void onIncomingCall(OnIncomingCallParam prm) {
    System.out.println("======== Incoming call ======== ");
    // The wrapper gets no call state listener, so its onCallState does nothing; audio still
    // connects through onCallMediaState.
    incomingCalls.add(new WsipCall(this, prm.getCallId(), null));
  }

  @Override
  public void onInstantMessage(OnInstantMessageParam prm) {
    System.out.println("======== Incoming pager ======== ");
    System.out.println("From     : " + prm.getFromUri());
    System.out.println("To       : " + prm.getToUri());
    System.out.println("Contact  : " + prm.getContactUri());
    System.out.println("Mimetype : " + prm.getContentType());
    System.out.println("Body     : " + prm.getMsgBody());
  }
}
