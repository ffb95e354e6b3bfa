/*
 * Stores uninstall settings in the preference store "SoftwareUninstall_SettingInfo": a flag for
 * showing the system tab, two last-fetch timestamps and a flag marking that a class fetch has been
 * done. The singleton keeps only the storage service and looks the store up again on every call.
 * SystemAppClassListCache reads the class fetch time to decide whether to refresh. After a
 * non-empty server reply it writes that time and sets the done flag. Defaults are true for the tab
 * flag, 0 for both times and false for the done flag.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.dao;

import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;

import tcs.PreferenceStore;
import tcs.StorageService;

public class SoftwareUnistallDao  {

    private final String INFO = "SoftwareUninstall_SettingInfo";
    private final String DISPLAY_SYSTEM_TAB = "display_system_tab";
    /**
     * Key for a timestamp that is separate from the class fetch time below; writing one does not
     * change the other.
     */
    private final String LAST_FETCH_SYSTEM_SOFTWARE_INFO_TIME = "last_fetch_system_software_info_time";
    /**
     * Read by SystemAppClassListCache.needUpdataCache and written after each non-empty class
     * reply.
     */
    private final String LAST_FETCH_SYSTEM_APP_CLASS_TIME = "last_fetch_system_app_class_time";
    /**
     * Key for a flag that is only ever set to true by the setter below.
     */
    private final String HAS_FETCH_SYSTEM_APP_CLASS = "has_fetch_system_app_class";
    private static SoftwareUnistallDao mInstance = null;
    private StorageService mStorageService;

    /**
     * Takes the storage service from PluginResUtil's plugin context, which must be ready before
     * the first getInstance call.
     */
    private SoftwareUnistallDao(){
        mStorageService=(StorageService) PluginResUtil.getInstance().getPluginContext().getService(9);
    }

    public static SoftwareUnistallDao getInstance() {
        if (mInstance == null) {
            synchronized (SoftwareUnistallDao.class) {
                if (mInstance == null) {
                    mInstance = new SoftwareUnistallDao();
                }
            }
        }
        return mInstance;
    }

    protected PreferenceStore getPreferences() {
        PreferenceStore store =mStorageService.getPreferenceStore(INFO);
        return store;
    }

    public boolean getDisplaySystemTab()
    {
        PreferenceStore pf = getPreferences();
        return pf.getBoolean(DISPLAY_SYSTEM_TAB, true);
    }

    public void setDisplaySystemTab(boolean isDisplay)
    {
        PreferenceStore pf = getPreferences();
        pf.putBoolean(DISPLAY_SYSTEM_TAB, isDisplay);
    }

    public long getLastFetchSystemSoftwareInfoTime()
    {
        PreferenceStore pf = getPreferences();
        // Returns 0 when the key is absent.
        return pf.getLong(LAST_FETCH_SYSTEM_SOFTWARE_INFO_TIME, 0);
    }

    public void setLastFetchSystemSoftwareInfoTime(long time)
    {
        PreferenceStore pf = getPreferences();
        pf.putLong(LAST_FETCH_SYSTEM_SOFTWARE_INFO_TIME, time);
    }

    public long getLastFetchSystemAppClassTime()
    {
        PreferenceStore pf = getPreferences();
        // Returns 0 when no fetch has succeeded, which needUpdataCache treats as stale because 0
        // plus one day is in the past.
        return pf.getLong(LAST_FETCH_SYSTEM_APP_CLASS_TIME, 0);
    }

    public void setLastFetchSystemAppClassTime(long time)
    {
        PreferenceStore pf = getPreferences();
        pf.putLong(LAST_FETCH_SYSTEM_APP_CLASS_TIME, time);
    }

    public boolean getHasFetchSystemAppClass()
    {
        PreferenceStore pf = getPreferences();
        // Returns false until setHasFetchSystemAppClassDone has run once.
        return pf.getBoolean(HAS_FETCH_SYSTEM_APP_CLASS, false);
    }

    /**
     * There is no setter that writes false, so once set the flag stays true.
     */
    public void setHasFetchSystemAppClassDone()
    {
        PreferenceStore pf = getPreferences();
        pf.putBoolean(HAS_FETCH_SYSTEM_APP_CLASS, true);
    }
}
