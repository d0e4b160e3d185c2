package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class LogWriter of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Receives the library's log lines; subclasses override write.
 */
public class LogWriter {
    public void write(LogEntry entry) {
    }
}
