/*
 * Declares a receiver for one log message given as text.
 */
package main.wsip.models;

public interface WsipLogWriterInterface {
  public void entry(String msg);
}
