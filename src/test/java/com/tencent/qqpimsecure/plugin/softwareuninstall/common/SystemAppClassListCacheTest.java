/*
 * Tests the in-memory class cache built from stored system-app class entries, and the check that
 * decides when the class list must be fetched again. The first test saves two entries through the
 * DAO, loads them into a fresh cache and looks them up by package and key. Updates then change a
 * cached class or add a pair, and a reload discards the added pair because it was only cached. The
 * second test moves the stored last-fetch time around a one-day boundary.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import static com.tencent.qqpimsecure.plugin.softwareuninstall.common.PkgInfoUtilTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;

import host.Host;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemAppClassListCacheTest {

    @Test
    public void matchesStoredKeysIgnoringCaseAndUpdatesOrAppends() throws Exception {
        Host.start(new File("example/apps.txt"));
        SystemAppClassDao.getInstance().saveSoftClearListInCache(List.of(
                key("com.acme.store", "A1B2", 6), key("com.acme.store", "C3D4", 7)));
        SystemAppClassListCache cache = new SystemAppClassListCache();
        cache.loadData();
        // Lookups ignore case on both parts: "COM.ACME.STORE" with "a1b2" finds the entry stored
        // as "com.acme.store" with "A1B2", class 6.
        assertEquals(6, cache.checkClassify("COM.ACME.STORE", "a1b2"));
        assertEquals(7, cache.checkClassify("com.acme.store", "c3d4"));
        // A known package with an unknown key gives -1, and so does a known key under another
        // package.
        assertEquals(-1, cache.checkClassify("com.acme.store", "E5F6"));
        assertEquals(-1, cache.checkClassify("com.acme.themes", "A1B2"));

        // An existing pair, again matched regardless of case, has its class replaced (7 becomes
        // 3). The unknown pair is appended with class 2.
        cache.updataClassify("com.acme.Store", "c3D4", 3);
        cache.updataClassify("com.acme.themes", "A1B2", 2);
        assertEquals(6, cache.checkClassify("com.acme.store", "A1B2"));
        assertEquals(3, cache.checkClassify("com.acme.store", "C3D4"));
        assertEquals(2, cache.checkClassify("com.acme.themes", "A1B2"));
        // Reloading rebuilds the cache from the DAO, so the appended pair is gone again.
        cache.loadData();
        assertEquals(-1, cache.checkClassify("com.acme.themes", "A1B2"));
    }

    @Test
    public void aFetchIsDueADayAfterTheLastOneOrWhenTheClockWentBack() throws Exception {
        Host.start(new File("example/apps.txt"));
        SoftwareUnistallDao dao = SoftwareUnistallDao.getInstance();
        // Nothing has stored a last-fetch time since start, so a fetch is due.
        assertTrue(SystemAppClassListCache.needUpdataCache());
        long now = System.currentTimeMillis();
        // One minute short of a day ago is not due. One minute past a day is due. A time one
        // minute ahead of now counts as the clock having gone back and is due too.
        dao.setLastFetchSystemAppClassTime(now - Host.DAY + 60000);
        assertFalse(SystemAppClassListCache.needUpdataCache());
        dao.setLastFetchSystemAppClassTime(now - Host.DAY - 60000);
        assertTrue(SystemAppClassListCache.needUpdataCache());
        dao.setLastFetchSystemAppClassTime(now + 60000);
        assertTrue(SystemAppClassListCache.needUpdataCache());
    }
}
