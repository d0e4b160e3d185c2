/*
 * Plain holder for one log line that stamps its creation time.
 */
package com.obvora.internal.data.room.logs.models;

/**
 * Row of the pulsate_logs table: one debug log line. uid 0 lets the database assign the id; the
 * time (epoch milliseconds) orders the reads.
 */
public class PulsateLogDBO {

    public long uid;
    public String tag;
    public String message;
    public Long time;

    public PulsateLogDBO(String tag, String message) {
        this.tag = tag;
        this.message = message;
        // Stamped when the object is built, not when it is stored. For example, a log created at
        // 1000 ms and written at 1050 ms keeps 1000.
        time = System.currentTimeMillis();
    }
}
