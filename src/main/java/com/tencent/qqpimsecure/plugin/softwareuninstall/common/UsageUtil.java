/*
 * Lazily built singleton that reads per-package usage records from the preference store named
 * STORAGE_NAME and parses each stored string into a SoftwareUseageInfo. The storage service is
 * fetched once, when the instance is built.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import android.content.Context;

import com.tencent.qqpimsecure.model.SoftwareUseageInfo;

import tcs.PreferenceStore;
import tcs.StorageService;

public class UsageUtil {
    private StorageService mStorageService;
    public static UsageUtil mInstance = null;
    public static final String STORAGE_NAME = "SoftwareManagerImpl";

    private UsageUtil(Context con) {
        mStorageService = (StorageService)PluginResUtil.getInstance().getPluginContext().getService(9);
    }

    public static UsageUtil getInstance(Context con) {
        if (mInstance == null) {
            mInstance = new UsageUtil(con);
        }
        return mInstance;
    }

    /**
     * The next getInstance call builds a new instance, which fetches the storage service again.
     */
    public void clearInstance() {
        mInstance = null;
    }

    /**
     * Returns null when nothing is stored under pkgName; otherwise it returns whatever
     * SoftwareUseageInfo.parse makes of the stored string.
     */
    public SoftwareUseageInfo getUsageInfo(String pkgName) {
        PreferenceStore store = mStorageService.getPreferenceStore(STORAGE_NAME);
        String str = store.getString(pkgName, null);
        SoftwareUseageInfo usageInfo = null;
        if (str != null) {
            usageInfo = SoftwareUseageInfo.parse(str);
        }
        return usageInfo;
    }
}
