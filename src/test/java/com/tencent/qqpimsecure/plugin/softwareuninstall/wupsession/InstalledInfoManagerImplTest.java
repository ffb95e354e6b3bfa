/*
 * Checks three server requests of InstalledInfoManagerImpl against the host's fake server:
 * uninstall types per app, the display flag, and clear types per signing key. Each test turns a
 * reply into strings and compares them with what setUp gave the server. It then hands the reply to
 * a DAO and checks that a second save replaces the earlier rows. setUp must run first, because
 * every key is built from the data service's records of example/apps.txt.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import static org.junit.Assert.assertEquals;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.AppInfo;
import tcs.DataService;
import tcs.SoftKey;

/**
 * Requests 0, 1 and 2 tried from behind the expiry check (kept in force in InstalledInfoManager):
 * through the implementation, the host's sender and its server; the replies stored by the DAOs as
 * the fetches' listeners store them.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledInfoManagerImplTest {

    private Host host;
    private DataService data;
    private final InstalledInfoManagerImpl impl = new InstalledInfoManagerImpl();

    @Before
    public void setUp() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        data = (DataService) host.context.getService(12);
        impl.init(host.app);
        // The server answers com.acme.store with uninstall type 2 and clear type 6, and
        // com.skyline.hall with 1 and 2. Packages not put here, such as com.acme.cloud and
        // com.skyline.video, come back with 0.
        host.server.putPackage("com.acme.store", 2, 6);
        host.server.putPackage("com.skyline.hall", 1, 2);
    }

    @Test
    public void uninstallTypesPerAppReplaceTheStoredRows() {
        List<ResUninstallType> reply = new ArrayList<>();
        // The assertion right after this call reads reply, so the test relies on the callback
        // having run before getSystemSoftwareInfo returns.
        impl.getSystemSoftwareInfo(softKeys("com.acme.store", "com.skyline.hall", "com.acme.cloud"),
                reply::addAll);
        assertEquals(List.of("应用商店 com.acme.store 8.2.0 2", "营业厅 com.skyline.hall 6.0.0 1",
                "云服务 com.acme.cloud 2.0.4 0"), uninstallRows(reply));
        SystemSoftwareInfoDao dao = SystemSoftwareInfoDao.getInstance();
        // Storing a copy means the later reply.clear() cannot empty the list the DAO was given.
        dao.UpdateLocalSystemInfo(new ArrayList<>(reply));
        // storedRows reads the type back through getSoftwareType, so the DAO must keep the
        // uninstall type in that field.
        assertEquals(uninstallRows(reply), storedRows(dao.getLocalSystemInfoList()));

        reply.clear();
        impl.getSystemSoftwareInfo(softKeys("com.skyline.video"), reply::addAll);
        // Only the one new row is left and the count is 1, so UpdateLocalSystemInfo replaced the
        // three earlier rows rather than merging.
        dao.UpdateLocalSystemInfo(new ArrayList<>(reply));
        assertEquals(List.of("天际视频 com.skyline.video 4.3.2 0"), storedRows(dao.getLocalSystemInfoList()));
        assertEquals(1, dao.getCount());
    }

    /** The display flag as the server gives it, 1 when its reply has none. */
    @Test
    public void displayFlagIsTheServersOrOne() {
        List<Integer> flags = new ArrayList<>();
        // No display type has been set yet, so this call yields the default 1. Each later call
        // yields the value set just before it, giving [1, 0, 1, 7].
        impl.getSystemSoftwareDisplay(flags::add);
        for (int flag : new int[] {0, 1, 7}) {
            host.server.setDisplayType(flag);
            impl.getSystemSoftwareDisplay(flags::add);
        }
        assertEquals(List.of(1, 0, 1, 7), flags);
    }

    /** The clear type per key (package, certificate MD5), stored by the class DAO. */
    @Test
    public void clearTypesPerKeyReplaceTheStoredRows() {
        List<SoftClear> reply = new ArrayList<>();
        impl.getSystemSoftwareClass(clearKeys("com.acme.store", "com.skyline.hall", "com.acme.cloud"),
                reply::addAll);
        // The expected rows key com.acme.cloud with the same certificate MD5 as com.acme.store.
        // The two keys differ only by package, and the cloud one still gets 0.
        String acme = data.getAppInfo("com.acme.store", 0).getCertMd5();
        String skyline = data.getAppInfo("com.skyline.hall", 0).getCertMd5();
        assertEquals(List.of("com.acme.store " + acme + " 6", "com.skyline.hall " + skyline + " 2",
                "com.acme.cloud " + acme + " 0"), classRows(reply));
        SystemAppClassDao dao = SystemAppClassDao.getInstance();
        dao.saveSoftClearListInCache(reply);
        assertEquals(classRows(reply), classRows(dao.loadSoftClearListInCache()));

        reply.clear();
        impl.getSystemSoftwareClass(clearKeys("com.skyline.hall"), reply::addAll);
        // The load after this save holds only com.skyline.hall, so saveSoftClearListInCache
        // replaces the earlier list.
        dao.saveSoftClearListInCache(reply);
        assertEquals(List.of("com.skyline.hall " + skyline + " 2"),
                classRows(dao.loadSoftClearListInCache()));
    }

    /**
     * Name and version come from the data service, which is why they match the rows expected back
     * in the reply.
     */
    private List<SoftKey> softKeys(String... packages) {
        List<SoftKey> keys = new ArrayList<>();
        for (String pkg : packages) {
            AppInfo app = data.getAppInfo(pkg, 0);
            SoftKey key = new SoftKey();
            key.name = app.getAppName();
            key.packageName = pkg;
            key.version = app.getVersion();
            keys.add(key);
        }
        return keys;
    }

    private List<ClearSoftKey> clearKeys(String... packages) {
        List<ClearSoftKey> keys = new ArrayList<>();
        for (String pkg : packages) {
            keys.add(new ClearSoftKey(pkg, data.getAppInfo(pkg, 0).getCertMd5()));
        }
        return keys;
    }

    private static List<String> uninstallRows(List<ResUninstallType> types) {
        List<String> rows = new ArrayList<>();
        for (ResUninstallType t : types) {
            rows.add(t.softKey.name + " " + t.softKey.packageName + " " + t.softKey.version + " "
                    + t.uninstalltype);
        }
        return rows;
    }

    private static List<String> storedRows(List<AppInfo> apps) {
        List<String> rows = new ArrayList<>();
        for (AppInfo a : apps) {
            rows.add(a.getAppName() + " " + a.getPackageName() + " " + a.getVersion() + " "
                    + a.getSoftwareType());
        }
        return rows;
    }

    private static List<String> classRows(List<SoftClear> clears) {
        List<String> rows = new ArrayList<>();
        for (SoftClear c : clears) {
            rows.add(c.softKey.packageName + " " + c.softKey.certMd5 + " " + c.softClearType);
        }
        return rows;
    }
}
