package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class LogEntry of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). One line of the library's log.
 */
public class LogEntry {
    private final String msg;

    public LogEntry(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
