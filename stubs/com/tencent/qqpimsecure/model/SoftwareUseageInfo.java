// Stand-in for the host app: an app's usage record as the host stores it (SharedPreferences
// "SoftwareManagerImpl", keyed by package): the last-use time in ms as a decimal string.
package com.tencent.qqpimsecure.model;

import java.util.Date;

public class SoftwareUseageInfo {

    public Date lastUseDate;

    public static SoftwareUseageInfo parse(String stored) {
        SoftwareUseageInfo info = new SoftwareUseageInfo();
        info.lastUseDate = new Date(Long.parseLong(stored.trim()));
        return info;
    }
}
