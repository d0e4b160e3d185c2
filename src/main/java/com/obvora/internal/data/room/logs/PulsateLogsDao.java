/*
 * Declares the log store's operations: insert one log, delete all logs or those with a tag, and
 * read all logs or those with a tag as Singles.
 */
package com.obvora.internal.data.room.logs;

import com.obvora.internal.data.room.logs.models.PulsateLogDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateLogsDao {

    void insertPulsateLog(PulsateLogDBO log);

    void deletePulsateLogs();

    void deletePulsateLogsForTag(String tag);

    Single<List<PulsateLogDBO>> getAllPulsateLogs();

    Single<List<PulsateLogDBO>> getAllPulsateLogsForTag(String tag);
}
