/*
 * Refreshes two locally stored values in the background: the system-software list and whether the
 * system tab should be shown. FetchSystemSoftwareInfo returns at once if the local table has rows
 * and the last fetch is under 30 days old. Otherwise it queues a task that reads the installed
 * apps, filters and sorts them, and hands them to InstalledInfoManager. getIsDisplay queues a task
 * that asks InstalledInfoManager for the tab flag. In both cases the stored data changes only
 * inside the listener callbacks, never when the method is called.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.util;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.EDisplayType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession.InstalledInfoManager;
import com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession.SystemSoftwareInfoLinster;
import com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession.SystemTabDisplayLinster;

import java.util.ArrayList;
import java.util.List;

import tcs.AppListFilter;
import tcs.DataService;
import tcs.ServiceLocator;
import tcs.TaskExecutor;

/**
 * <p>
 * (本类用于获取本地没有的数据)
 * <p>
 */

public class FetchDataUtil {

    /**
     * Refetch interval of 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The
     * 30L literal makes the product long, since the value is larger than Integer.MAX_VALUE
     * (2,147,483,647) and int arithmetic would overflow.
     */
    private final long mIntertime = 30L * 24 * 60 * 60 * 1000;

    public void FetchSystemSoftwareInfo() {
        boolean isLocalHasSysInfo;
        if (SystemSoftwareInfoDao.getInstance().getCount() > 0) { //本地是否有系统软件的信息
            isLocalHasSysInfo = true;
        } else {
            isLocalHasSysInfo = false;
        }

        // A fetch is skipped only when local rows exist and lastFetch + 30 days is still in the
        // future. An empty table always fetches, whatever timestamp is stored.
        if (isLocalHasSysInfo
                && SoftwareUnistallDao.getInstance()
                        .getLastFetchSystemSoftwareInfoTime() + mIntertime > System.currentTimeMillis()) {

            return;
        }

        TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(4);

        executor.addTask(new Runnable() {
            public void run() {
                InstalledInfoManager installedInfoManager = ServiceLocator
                        .get(InstalledInfoManager.class);
                DataService dataService = (DataService) PiSoftwareUninstall.getInstance().getPluginContext()
                        .getService(12);
                List installedlist = dataService.getAppInfoList(89, 1);
                installedlist = AppListFilter.filter(installedlist, false);

                // Copies the filtered list into a new ArrayList before sortForDisplay, so the sort
                // does not act on the list returned by the filter.
                installedInfoManager.getSystemSoftwareInfo(AppListFilter.sortForDisplay(new ArrayList<>(installedlist)),
                        new SystemSoftwareInfoLinster() {

                    public void onReceive(ArrayList<ResUninstallType> list) {
                        // The table and the fetch timestamp are updated together, and only for a
                        // non-empty reply. A null or empty reply leaves the timestamp unchanged,
                        // so the next call tries again.
                        if (list != null && list.size() > 0) {
                            SystemSoftwareInfoDao.getInstance().UpdateLocalSystemInfo(list);
                            SoftwareUnistallDao.getInstance().setLastFetchSystemSoftwareInfoTime(
                                    System.currentTimeMillis());
                        }

                    }
                });
            }
        }, "FetchDataUtil_FetchSystemSoftwareInfo");

    }

    /**
     * 获取是否显示系统tab
     */
    public void getIsDisplay() {

        TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(4);

        executor.addTask(new Runnable() {
            public void run() {
                InstalledInfoManager installedInfoManager = ServiceLocator
                        .get(InstalledInfoManager.class);
                installedInfoManager.getSystemSoftwareDisplay(new SystemTabDisplayLinster() {

                    public void onReceive(int isShow) {
                        // A reply value that is neither _EDT_No nor _EDT_Yes leaves the stored
                        // flag as it was.
                        if (EDisplayType._EDT_No == isShow) {//不显示系统tab
                            SoftwareUnistallDao.getInstance().setDisplaySystemTab(false);
                        } else if (EDisplayType._EDT_Yes == isShow) {//显示系统tab
                            SoftwareUnistallDao.getInstance().setDisplaySystemTab(true);
                        }

                    }
                });
            }
        }, "FetchDataUtil_getIsDisplay");
    }
}
