package org.pjsip.pjsua2;

/**
 * Stand-in for the pjsua2 class LogConfig of the pjsip SIP stack, a native library that is not
 * served (see README, "Stand-ins"). Log settings: the level of the lines that reach the writer.
 */
public class LogConfig {
    private long level = 5;
    private long consoleLevel = 4;
    /**
     * The writer is never read in this stub, so no log line ever reaches it, unlike pjsua2.
     */
    private LogWriter writer;
    private long decor = pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue() | pj_log_decoration.PJ_LOG_HAS_CR.swigValue();

    public void setLevel(long level) {
        this.level = level;
    }

    public void setConsoleLevel(long consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
