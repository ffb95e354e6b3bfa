/*
 * Keeps the system app classification rows in memory, answers lookups by package name plus
 * certificate MD5, and starts a background refresh from the server when the stored rows are stale.
 * The instance list comes from SystemAppClassDao through loadData, and updataClassify changes only
 * that list, never the table. The static refresh reads the last fetch time from
 * SoftwareUnistallDao, builds a key for each installed app, and sends the keys to
 * InstalledInfoManager. On a non-empty reply it overwrites the table and stamps the fetch time. It
 * does not touch any instance's list, so loadData must run afterwards for lookups to see the new
 * rows.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import tcs.AppInfo;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession.InstalledInfoManager;
import com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession.SystemSoftwareKeyFetchLinster;

import java.util.ArrayList;
import java.util.List;

import tcs.TaskExecutor;
import tcs.AppListFilter;
import tcs.DataService;
import tcs.ServiceLocator;

/**
 * In-memory copy of the system app classification rows, matched by package name plus certificate
 * MD5, both compared case-insensitively.
 */
public class SystemAppClassListCache {
    /**
     * Refresh interval in milliseconds: 86400000 = 24 * 60 * 60 * 1000, one day.
     */
    private static final long UPDATE_OFFSET = 86400000;
    /**
     * Set to a non-null list by the constructor, loadData and clearData, so the scans below can
     * call size() without a null check.
     */
    private List<SoftClear> mSoftClearList;

    /**
     * Starts with an empty list, so checkClassify returns -1 rather than failing when loadData has
     * not run yet.
     */
    public SystemAppClassListCache() {
        if (mSoftClearList == null) {
            mSoftClearList = new ArrayList<>();
        }
    }

    public void loadData() {
        // Replaces the whole list with the table rows in ascending id order, which discards any
        // entries added through updataClassify since the last load.
        mSoftClearList = SystemAppClassDao.getInstance().loadSoftClearListInCache();

        if (mSoftClearList == null) {
            mSoftClearList = new ArrayList<>();
        }
    }

    public void clearData()
    {
        // Empties the old list and then swaps in a fresh one, so every lookup returns -1 until
        // loadData runs again.
        if(mSoftClearList != null)
        {
            mSoftClearList.clear();
            mSoftClearList = new ArrayList<>();
        }
    }

    /**
     * Returns the stored type for the first entry whose package name and certificate MD5 both match
     * ignoring case, or -1 when none matches or the scan throws. A null packageName or certMd5
     * throws inside the try and also yields -1.
     */
    public int checkClassify(String packageName, String certMd5)
    {
        int type = -1;
        try
        {
            for(int i = 0; i < mSoftClearList.size(); i ++)
            {
                SoftClear softClear = mSoftClearList.get(i);
                // Example: packageName "com.Foo" with certMd5 "AB12" matches a row holding
                // "com.foo" and "ab12"; rows that are null or have no key are skipped.
                if(softClear != null && softClear.softKey != null && packageName.equalsIgnoreCase(softClear.softKey.packageName) && certMd5.equalsIgnoreCase(softClear.softKey.certMd5))
                {
                    type = softClear.softClearType;
                    return type;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Changes the type of the first matching entry, or appends a new entry when none matches, so
     * this method never adds a second entry for the same key. If packageName or certMd5 is null
     * and the list holds a keyed entry, the comparison throws inside the try, hasFind stays false,
     * and an entry carrying the null is appended.
     */
    public synchronized void updataClassify(String packageName, String certMd5, int type)
    {
        boolean hasFind = false;
        try
        {
            for(int i = 0; i < mSoftClearList.size(); i ++)
            {
                SoftClear softClear = mSoftClearList.get(i);
                if(softClear != null && softClear.softKey != null && packageName.equalsIgnoreCase(softClear.softKey.packageName) && certMd5.equalsIgnoreCase(softClear.softKey.certMd5))
                {
                    softClear.softClearType = type;
                    hasFind = true;
                    break;
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        if(! hasFind)
        {
            SoftClear softClear = new SoftClear();
            ClearSoftKey clearSoftKey = new ClearSoftKey();
            clearSoftKey.certMd5 = certMd5;
            clearSoftKey.packageName = packageName;
            softClear.softKey = clearSoftKey;
            softClear.softClearType = type;
            mSoftClearList.add(softClear);
        }
    }

    /**
     * True when a day or more has passed since the last fetch, or when the stored time is not
     * earlier than now. Example: the stored default 0 gives 0 + 86400000 <= now, so the first call
     * always refreshes; a fetch one hour ago gives false; a stored time ahead of the clock gives
     * true.
     */
    public static boolean needUpdataCache()
    {
        final SoftwareUnistallDao softwareUnistallDao = SoftwareUnistallDao.getInstance();
        final long lastFetchTime = softwareUnistallDao.getLastFetchSystemAppClassTime();
        final long currentTime = System.currentTimeMillis();
        return(lastFetchTime + UPDATE_OFFSET <= currentTime || lastFetchTime >= currentTime);
    }

    /**
     * Returns at once; the fetch runs on the task executor taken from the plugin context, and the
     * second argument names the task.
     */
    public static void checkIfNeedFetchAppClass(){
        if(needUpdataCache())
        {
            ((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext().getService(4))
                    .addTask(new Runnable(){

                        @Override
                        public void run() {
                            final InstalledInfoManager infoManager = ServiceLocator.get(InstalledInfoManager.class);
                            final DataService dataService = (DataService) PiSoftwareUninstall.getInstance().getPluginContext().getService(12);
                            final List<AppInfo> appList = AppListFilter.filter(dataService.getAppInfoList(89, 1), false);
                            final List<ClearSoftKey> clearSoftKeyList = new ArrayList<>();
                            for(AppInfo appInfo: appList)
                            {
                                ClearSoftKey clearSoftKey = new ClearSoftKey();
                                // Null package names and MD5s are sent as empty strings, so no key
                                // field is null.
                                clearSoftKey.packageName = appInfo.getPackageName() ==null ? "":appInfo.getPackageName();
                                clearSoftKey.certMd5 = appInfo.getCertMd5() == null? "":appInfo.getCertMd5();
                                clearSoftKeyList.add(clearSoftKey);
                            }
                            // With no apps to describe, no request is made and the fetch time
                            // stays unchanged, so the next call tries again.
                            if(clearSoftKeyList.size() != 0)
                            {
                                infoManager.getSystemSoftwareClass(clearSoftKeyList, new SystemSoftwareKeyFetchLinster()
                                {
                                    @Override
                                    public void onReceive(ArrayList<SoftClear> softClears)
                                    {
                                        // A null or empty reply leaves the table and the fetch
                                        // time as they were, so needUpdataCache keeps returning
                                        // true and a later call retries.
                                        if(softClears != null && softClears.size() > 0)
                                        {
                                            // Rows are replaced before the time is stamped, so a
                                            // fresh time is only written after the save call has
                                            // returned.
                                            SystemAppClassDao.getInstance().saveSoftClearListInCache(softClears);
                                            SoftwareUnistallDao.getInstance().setLastFetchSystemAppClassTime(System.currentTimeMillis());
                                            // The done flag only goes from false to true and is
                                            // never reset here.
                                            if(! SoftwareUnistallDao.getInstance().getHasFetchSystemAppClass())
                                            {
                                                SoftwareUnistallDao.getInstance().setHasFetchSystemAppClassDone();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    },"FetchDataUtil_checkIfNeedFetchAppClass");
        }
    }
}
