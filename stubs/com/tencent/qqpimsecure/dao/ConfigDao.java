// Stand-in for the host app: the host's settings, here when it began recording app usage.
package com.tencent.qqpimsecure.dao;

import android.content.Context;
import android.content.SharedPreferences;

import tmsdk.common.TMSDKContext;

public class ConfigDao {

    private static final ConfigDao INSTANCE = new ConfigDao();
    private static final String KEY_USAGE_RECORD_START = "usage_record_start_time";

    public static ConfigDao getInstance() {
        return INSTANCE;
    }

    /** When the host began recording usage (ms); 0 when never set. */
    public long getUsageRecordStartTime() {
        return prefs().getLong(KEY_USAGE_RECORD_START, 0);
    }

    /** Host side. */
    public void setUsageRecordStartTime(long time) {
        prefs().edit().putLong(KEY_USAGE_RECORD_START, time).commit();
    }

    private static SharedPreferences prefs() {
        return TMSDKContext.getApplicaionContext().getSharedPreferences("ConfigDao", Context.MODE_PRIVATE);
    }
}
