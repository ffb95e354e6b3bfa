/*
 * Stores two first-visit flags in the preference store "SoftwareUninstallSetting" through a lazily
 * built singleton. Each getter and setter looks the store up again through getPreferences, so
 * there is no cached state besides the storage service. Both flags read as true until a setter
 * writes false. A fresh install therefore counts as a first visit to both screens.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.dao;

import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;

import tcs.PreferenceStore;
import tcs.StorageService;

public class SettingDao {

    private final String INFO = "SoftwareUninstallSetting";
    private final String FIRST_INTO_RECYLE ="first_into_recyle";
    private final String FIRST_INTO_SYSAPP_TAB ="first_into_systemapp_tab";
    private final String LAST_GET_SYSTEM_INFO_TIME ="last_get_system_info_time";
    private static SettingDao mInstance = null;
    private StorageService mStorageService;

    /**
     * Takes the storage service from PluginResUtil's plugin context, so that context must be ready
     * before the first getInstance call.
     */
    private SettingDao(){
        mStorageService=(StorageService) PluginResUtil.getInstance().getPluginContext().getService(9);
    }

    protected PreferenceStore getPreferences() {
        PreferenceStore store =mStorageService.getPreferenceStore(INFO);
        return store;
    }
    /**
     * Checks once without the lock and again inside it, so the instance is built only once when
     * several threads call at the same time.
     */
    public static SettingDao getInstance() {
        if (mInstance == null) {
            synchronized (SettingDao.class) {
                if (mInstance == null) {
                    mInstance = new SettingDao();
                }
            }
        }
        return mInstance;
    }

    public boolean getFirstIntoRecyle()
    {
        PreferenceStore pf = getPreferences();
        // Defaults to true when the key is absent.
        return pf.getBoolean(FIRST_INTO_RECYLE, true);
    }

    public void setFirstIntoRecyle(boolean isFirst)
    {
        PreferenceStore pf = getPreferences();
        pf.putBoolean(FIRST_INTO_RECYLE, isFirst);
    }

    public boolean getFirstIntoSysAppTab()
    {
        PreferenceStore pf = getPreferences();
        // Defaults to true when the key is absent, like the recycle flag.
        return pf.getBoolean(FIRST_INTO_SYSAPP_TAB, true);
    }

    public void setFirstIntoSysAppTab(boolean isFirst)
    {
        PreferenceStore pf = getPreferences();
        pf.putBoolean(FIRST_INTO_SYSAPP_TAB, isFirst);
    }

}
