/*
 * Listener that WsipCall runs whenever its call state changes.
 */
package main.wsip.models;

public interface WsipCallOnCallState {
  public void onCallState(); 
}
