/*
 * Callback told when an account's registration reports status 200.
 */
package main.wsip.models;

public interface WsipAccountCallback {
  public void onRegister(); 
}
