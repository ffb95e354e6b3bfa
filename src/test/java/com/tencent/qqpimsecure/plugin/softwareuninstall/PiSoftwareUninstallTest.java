package com.tencent.qqpimsecure.plugin.softwareuninstall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qqpimsecure.model.PackageName;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.InstalledListView;
import com.tencent.qqpimsecure.plugin.softwareuninstall.view.MainPage;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.DataService;
import tcs.SoftKey;

@RunWith(RobolectricTestRunner.class)
public class PiSoftwareUninstallTest {

    private static final File APPS = new File("example/apps.txt");

    @Test
    public void createPageFollowsTheStoredDisplayFlag() throws Exception {
        Host host = Host.start(APPS);
        // Host.start creates the plug-in, and getInstance must return that same object.
        assertSame(host.plugin, PiSoftwareUninstall.getInstance());
        Activity activity = host.newActivity();

        assertTrue(host.plugin.createPage(10027009, activity) instanceof MainPage);
        // The page class for 10027009 follows a flag stored in SoftwareUnistallDao: cleared, the
        // same id gives InstalledListView, and the unknown id 10027028 gives null.
        SoftwareUnistallDao.getInstance().setDisplaySystemTab(false);
        assertTrue(host.plugin.createPage(10027009, activity) instanceof InstalledListView);
        assertNull(host.plugin.createPage(10027028, activity));
    }

    /** The fetch command starts the fetches that are due; once all are done only the display flag's. */
    @Test
    public void fetchCommandStartsTheDueFetches() throws Exception {
        Host host = Host.start(APPS);
        Bundle out = new Bundle();
        assertEquals(0, host.plugin.handleRequest(0, todo(10027011), out));
        assertTrue(out.isEmpty());
        // On a fresh host the command queues these three tasks in this order and writes nothing to
        // out.
        assertEquals(List.of("FetchDataUtil_FetchSystemSoftwareInfo", "FetchDataUtil_getIsDisplay",
                "FetchDataUtil_checkIfNeedFetchAppClass"), host.tasks);
        // The queued fetches finish here, so none of them is still running when the stored state
        // below is set.
        host.settle();

        // With system info stored, its fetch time set to now, the class fetch marked done two days
        // ago, only the display-flag fetch is still due.
        SystemSoftwareInfoDao.getInstance().UpdateLocalSystemInfo(
                new ArrayList<>(List.of(uninstallType("com.acme.store", 2))));
        SoftwareUnistallDao dao = SoftwareUnistallDao.getInstance();
        dao.setLastFetchSystemSoftwareInfoTime(System.currentTimeMillis());
        dao.setLastFetchSystemAppClassTime(System.currentTimeMillis() - 2 * Host.DAY);
        dao.setHasFetchSystemAppClassDone();
        // The clear leaves only the second call's task names to compare.
        host.tasks.clear();
        assertEquals(0, host.plugin.handleRequest(0, todo(10027011), new Bundle()));
        assertEquals(List.of("FetchDataUtil_getIsDisplay"), host.tasks);
    }

    /** The pre-installed system apps classed removable or recommend-keep, stored classes first. */
    @Test
    public void preInstalledCommandListsRemovableAndKeptSystemApps() throws Exception {
        Host host = Host.start(APPS);
        // With no stored classes, the example device yields just these two packages.
        assertEquals(Set.of("com.skyline.hall", "com.skyline.video"), preInstalled(host));

        // stored from the server: 6 and 11 are removable, 2 a key app
        DataService data = (DataService) host.context.getService(12);
        // Classes 6 and 11 are removable and 2 is a key app. After storing them, the hall app
        // drops out, the store and browser apps come in, and the video app stays.
        SystemAppClassDao.getInstance().saveSoftClearListInCache(List.of(
                softClear(data, "com.acme.store", 6), softClear(data, "com.android.browser", 11),
                softClear(data, "com.skyline.hall", 2)));
        assertEquals(Set.of("com.acme.store", "com.android.browser", "com.skyline.video"),
                preInstalled(host));
    }

    /** A PackageName for each stored system software row of type 2, and nothing else. */
    @Test
    public void storedSoftwareCommandListsTypeTwo() throws Exception {
        Host host = Host.start(APPS);
        SystemSoftwareInfoDao.getInstance().UpdateLocalSystemInfo(new ArrayList<>(List.of(
                uninstallType("com.acme.store", 2), uninstallType("com.acme.cloud", 1),
                uninstallType("com.skyline.hall", 2), uninstallType("com.skyline.video", 0))));

        Bundle out = new Bundle();
        assertEquals(0, host.plugin.handleRequest(0, todo(10027010), out));
        // The command writes exactly one key to out.
        assertEquals(Set.of("ATyB"), out.keySet());
        List<String> names = new ArrayList<>();
        for (PackageName name : out.<PackageName>getParcelableArrayList("ATyB")) {
            names.add(name.getPackageName());
        }
        // Rows of type 2 are kept in their stored order; the rows of types 1 and 0 are dropped.
        assertEquals(List.of("com.acme.store", "com.skyline.hall"), names);
    }

    /** A missing bundle gives -3, an unknown sub-command 0; neither does anything. */
    @Test
    public void commandsWithoutBundleOrUnknownDoNothing() throws Exception {
        Host host = Host.start(APPS);
        Bundle out = new Bundle();
        assertEquals(-3, host.plugin.handleRequest(0, null, out));
        assertEquals(-3, host.plugin.handleRequest(0, todo(10027011), null));
        assertEquals(0, host.plugin.handleRequest(0, todo(10027099), out));
        assertTrue(out.isEmpty());
        assertTrue(host.tasks.isEmpty());
    }

    private static Bundle todo(int subCommand) {
        Bundle in = new Bundle();
        in.putInt("todo", subCommand);
        return in;
    }

    private static Set<String> preInstalled(Host host) {
        Bundle out = new Bundle();
        assertEquals(0, host.plugin.handleRequest(0, todo(10027012), out));
        // This command fills "ATyB" with strings, unlike 10027010's PackageName parcelables; a set
        // is used because the order is not checked.
        return new HashSet<>(out.getStringArrayList("ATyB"));
    }

    private static SoftClear softClear(DataService data, String pkg, int type) {
        // The MD5 is read from the installed package through DataService, so the stored key
        // matches what the plug-in computes for that app.
        return new SoftClear(new ClearSoftKey(pkg, data.getAppInfo(pkg, 0).getCertMd5()), type);
    }

    private static ResUninstallType uninstallType(String pkg, int type) {
        SoftKey key = new SoftKey();
        key.packageName = pkg;
        // Only packageName is set on the SoftKey; its other fields are left at their defaults.
        return new ResUninstallType(key, type);
    }
}
