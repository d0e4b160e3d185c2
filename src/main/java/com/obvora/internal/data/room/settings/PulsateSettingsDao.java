/*
 * Declares storage for a settings record and for blacklist entries: both can be inserted, entries
 * can be deleted one at a time, and both are read back as RxJava Singles.
 */
package com.obvora.internal.data.room.settings;

import com.obvora.internal.data.room.settings.models.PulsateBlacklistDBO;
import com.obvora.internal.data.room.settings.models.PulsateSettingsDBO;

import io.reactivex.Single;

import java.util.List;

public interface PulsateSettingsDao {

    void insertSettings(PulsateSettingsDBO pulsateSettings);

    void insertBlacklist(PulsateBlacklistDBO blacklistEntry);

    void deleteBlacklist(PulsateBlacklistDBO blacklistEntry);

    Single<PulsateSettingsDBO> getSettings();

    Single<List<PulsateBlacklistDBO>> getBlacklist();
}
