/*
 * Checks when the two background fetches queue work; the helper tasks clears the host's task list,
 * runs one fetch and counts what it queued. The software-info fetch depends on whether the local
 * system-info table has rows and on a 30-day age of the last fetch. The class fetch depends on a
 * one-day age and on the stored time not lying in the future. DAO state carries from step to step,
 * so the order of steps matters.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.util;

import static org.junit.Assert.assertEquals;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.SystemAppClassListCache;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.SoftKey;

/** The due checks of the fetches: what reaches the task executor. */
@RunWith(RobolectricTestRunner.class)
public class FetchDataUtilTest {

    @Test
    public void fetchesStartOnlyWhenDue() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        long now = System.currentTimeMillis();
        SoftwareUnistallDao dao = SoftwareUnistallDao.getInstance();
        Runnable info = () -> new FetchDataUtil().FetchSystemSoftwareInfo();
        Runnable classes = SystemAppClassListCache::checkIfNeedFetchAppClass;

        // system software info: when the table is empty or the last fetch is 30 days old
        dao.setLastFetchSystemSoftwareInfoTime(now);
        assertEquals(1, tasks(host, info));
        SoftKey key = new SoftKey();
        key.packageName = "com.acme.store";
        // One stored row makes the table non-empty, so from here on only the age of the last fetch
        // decides.
        SystemSoftwareInfoDao.getInstance().UpdateLocalSystemInfo(
                new ArrayList<>(List.of(new ResUninstallType(key, 2))));
        assertEquals(0, tasks(host, info));
        // 29 days old is not yet due; 31 days old is.
        dao.setLastFetchSystemSoftwareInfoTime(now - 29 * Host.DAY);
        assertEquals(0, tasks(host, info));
        dao.setLastFetchSystemSoftwareInfoTime(now - 31 * Host.DAY);
        assertEquals(1, tasks(host, info));

        // classes: never fetched, a day after the last fetch, or when the clock went back
        assertEquals(1, tasks(host, classes));
        // A twelfth of a day ago is inside the day and queues nothing. The same span in the future
        // is treated as a clock set back and queues a fetch.
        dao.setLastFetchSystemAppClassTime(now - Host.DAY / 12);
        assertEquals(0, tasks(host, classes));
        dao.setLastFetchSystemAppClassTime(now - Host.DAY - 60000);
        assertEquals(1, tasks(host, classes));
        dao.setLastFetchSystemAppClassTime(now + Host.DAY / 12);
        assertEquals(1, tasks(host, classes));
    }

    /**
     * Clearing first makes the count hold only the tasks queued by this one run.
     */
    private static int tasks(Host host, Runnable fetch) {
        host.tasks.clear();
        fetch.run();
        return host.tasks.size();
    }
}
