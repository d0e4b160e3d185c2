/*
 * Receives pjsua2 log entries and prints each message to standard output; the second constructor
 * stores an interface.
 */
package main.wsip.models;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

public class WsipLogWriter extends LogWriter {
  WsipLogWriterInterface inf = null;

  public WsipLogWriter() {
  }

  public WsipLogWriter(WsipLogWriterInterface inf) {
    this.inf = inf;
  }

  @Override
  public void write(LogEntry entry) {
    System.out.println(entry.getMsg());
  }
}
