/*
 * Checks how PkgInfoUtil.getPkgCassifyInfo classes the system apps of the example device, using a
 * SystemAppClassListCache loaded from classes stored through SystemAppClassDao, and how getClass
 * folds server classes into three groups. The first test installs packages the result must leave
 * out (a fixed set including the host and a home launcher, and a signer group holding a core
 * package), then compares the full package-to-class map. The second adds a larger signer group
 * whose certificate has no organization. Certificates are read from DER files, and the cache must
 * be loaded after the classes are stored.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.DataService;

@RunWith(RobolectricTestRunner.class)
public class PkgInfoUtilTest {

    @Test
    public void classifiesByPlatformKeySignerGroupIssuerAndStoredClass() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        String[] skipped = {"com.kingroot.kinguser", "com.kingroot.master", "com.kingroot.RushRoot",
                "com.tencent.tmsprovider", host.app.getPackageName(), "com.acme.launcher"};
        // Six packages signed with partner.der get uids 10200 to 10205. None of them may appear in
        // the result, the host's own package included.
        for (int i = 0; i < skipped.length; i++) {
            install(host, skipped[i], "partner.der", 10200 + i);
        }
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.acme.launcher";
        home.activityInfo.name = "com.acme.launcher.Home";
        home.activityInfo.applicationInfo = new ApplicationInfo();
        home.activityInfo.applicationInfo.packageName = "com.acme.launcher";
        // The launcher is registered as the handler of the home intent; it is also in the skipped
        // list.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Uid 1050 is below 10000, so the devtwo group counts as the system's and this app is
        // classed 2.
        install(host, "com.redleaf.core", "devtwo.der", 1050);
        install(host, "com.bluefin.dialer", "devone.der", 10300);
        // com.android.phone joins the devone group, and because of it the whole group is left out
        // of the result.
        install(host, "com.android.phone", "devone.der", 10301);
        DataService data = new DataService(host.app);
        // The platform MD5 is taken from the "android" package. Browser and settings are both
        // stored under it, but only browser appears in the result, with 11.
        String platform = data.getAppInfo("android", 0).getCertMd5();
        SystemAppClassDao.getInstance().saveSoftClearListInCache(List.of(
                key("com.android.browser", platform, 11), key("com.android.settings", platform, 11),
                key("COM.SKYLINE.HALL", data.getAppInfo("com.skyline.hall", 0).getCertMd5().toLowerCase(), 6)));
        SystemAppClassListCache cache = new SystemAppClassListCache();
        // loadData reads the classes stored just above; classifying before it would miss them.
        cache.loadData();

        Map<String, Integer> classes = new TreeMap<>();
        for (Map.Entry<String, TcPkgInfo> e : PkgInfoUtil.getPkgCassifyInfo(host.app,
                data.getAppInfoList(0, 4), cache).entrySet()) {
            classes.put(e.getKey(), e.getValue().classify);
        }
        Map<String, Integer> expected = new TreeMap<>();
        // the largest signer group and a group with a uid below 10000 are the system's: 2
        expected.put("com.acme.cloud", 2);
        expected.put("com.acme.store", 2);
        expected.put("com.acme.themes", 2);
        expected.put("com.redleaf.core", 2);
        // platform-signed apps count only with a stored class (android, settings: never)
        expected.put("com.android.browser", 11);
        // a Google-issued certificate: 8
        expected.put("com.google.android.gms", 8);
        expected.put("com.google.android.youtube", 8);
        // another signer's small group: 0, unless a class is stored for the app
        expected.put("com.skyline.hall", 6);
        expected.put("com.skyline.video", 0);
        // the bluefin group holds a core package (com.android.phone): left out whole
        assertEquals(expected, classes);
        // An app with no stored class gets 0 from checkClassify.
        assertEquals(0, cache.checkClassify("com.skyline.video", data.getAppInfo("com.skyline.video", 0).getCertMd5()));
    }

    @Test
    public void aLargestSignerWithoutOrganizationMakesNoOtherSignerSystem() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        byte[] noOrganization = Files.readAllBytes(new File("src/test/resources/certs/noorg.der").toPath());
        for (int i = 0; i < 4; i++) {
            // Four system apps share the certificate without an organization, with uids 10400 to
            // 10403, and form the largest signer group.
            host.install("com.plain.app" + i, "com.plain.app" + i, "1.0", 1000, true, noOrganization, 10400 + i);
        }
        SystemAppClassListCache cache = new SystemAppClassListCache();
        cache.loadData();

        Map<String, TcPkgInfo> classes = PkgInfoUtil.getPkgCassifyInfo(host.app,
                new DataService(host.app).getAppInfoList(0, 4), cache);
        // the largest group is the system's; the vendor's and the partner's stay "other"
        assertEquals(2, classes.get("com.plain.app0").classify);
        // Here the vendor-signed store app stays 0, while in the first test it is 2.
        assertEquals(0, classes.get("com.acme.store").classify);
        assertEquals(0, classes.get("com.skyline.video").classify);
    }

    @Test
    public void getClassFoldsServerClassesIntoThreeGroups() {
        List<Integer> removable = new ArrayList<>();
        List<Integer> key = new ArrayList<>();
        // Every value from -1 through 13 falls into exactly one group: 6, 7 and 11 are removable,
        // 2, 3, 8, 9, 10 and 12 are key apps, and every other value, -1 and 0 included, is
        // recommend-keep.
        for (int c = -1; c <= 13; c++) {
            int group = PkgInfoUtil.getClass(c);
            if (group == PkgInfoUtil.CAN_REMOVE) {
                removable.add(c);
            } else if (group == PkgInfoUtil.KEY_APP) {
                key.add(c);
            } else {
                assertEquals(PkgInfoUtil.RECOMMAND_KEEP, group);
            }
        }
        assertEquals(List.of(6, 7, 11), removable);
        assertEquals(List.of(2, 3, 8, 9, 10, 12), key);
    }

    private static void install(Host host, String pkg, String cert, int uid) throws Exception {
        // Each test app is a system app whose label is its package name, with version "1.0", a
        // 1000-byte APK and a certificate from example/certs.
        host.install(pkg, pkg, "1.0", 1000, true, Files.readAllBytes(new File("example/certs/" + cert).toPath()), uid);
    }

    /** A class as the server sends it and the class fetch stores it. */
    public static SoftClear key(String pkg, String certMd5, int type) {
        // The fields are set one by one after the no-argument constructor, so the package and MD5
        // are stored exactly as given, case included.
        SoftClear clear = new SoftClear();
        clear.softKey = new ClearSoftKey();
        clear.softKey.packageName = pkg;
        clear.softKey.certMd5 = certMd5;
        clear.softClearType = type;
        return clear;
    }
}
