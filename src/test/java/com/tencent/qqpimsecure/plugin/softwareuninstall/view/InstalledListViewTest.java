/*
 * Tests the flat installed-apps page, which the open helper gets by storing a false display flag
 * before opening. Each row here has its own uninstall button, so a tap asks for one package
 * through a delete intent, which uninstallAsked reads back. The tests cover the 1008 and 1006
 * messages, the layout when all apps fall in one usage group and the host's own package is
 * installed, and the device-admin path with and without root. Host and activity are kept in fields
 * so the helpers can reach them after opening.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.tencent.qqpimsecure.dao.ConfigDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SoftwareUnistallDao;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The installed-apps page, shown when the stored display flag is false. */
@RunWith(RobolectricTestRunner.class)
public class InstalledListViewTest {

    private Host host;
    private Activity activity;

    /**
     * Stores the flag before the page is built, keeps the host and activity for later checks, and
     * returns the page's view.
     */
    private View open(Host started) {
        host = started;
        SoftwareUnistallDao.getInstance().setDisplaySystemTab(false);
        activity = host.newActivity();
        return host.open(10027009, activity).getPageView();
    }

    /**
     * Takes the next started activity, requires a delete action with a package URI, and returns
     * the package name from the URI's scheme-specific part.
     */
    private String uninstallAsked() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, started.getAction());
        assertEquals("package", started.getData().getScheme());
        return started.getData().getSchemeSpecificPart();
    }

    @Test
    public void listsThirdPartyAppsByLastUseAndUninstallsThem() throws Exception {
        View page = open(Host.start(new File("example/apps.txt")));
        assertEquals("软件卸载  最近未使用\n"
                + "红叶拼图  版本: 3.0.1  频繁弹出广告   <卸载>\n"
                + "红叶象棋  版本: 1.2.0  30.00MB   <卸载>\n"
                + "红叶纸牌  版本: 2.2.2  12.00MB   <卸载>\n"
                + "蓝鳍锁屏  版本: 1.4.2  5.00MB   <卸载>\n"
                + "最近使用\n"
                + "蓝鳍笔记  版本: 2.1.0  15.00MB   <卸载>\n"
                + "蓝鳍天气  版本: 5.6.0  8.00MB   <卸载>\n", Host.screen(page));

        Ui.tapRow(page, "红叶象棋");
        host.settle();
        assertEquals("com.redleaf.chess", uninstallAsked());

        Ui.send(host, 1008, "com.redleaf.chess");
        host.settle();
        assertEquals("卸载成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Host.screen(page).contains("红叶象棋"));
        // 1006: the updates of an app that is now a system app were uninstalled.
        host.install("com.bluefin.notes", "蓝鳍笔记", "2.0", 1024, true, new byte[] {1}, 10001);
        Ui.send(host, 1006, "com.bluefin.notes");
        Ui.send(host, 1006, "com.bluefin.weather");
        host.settle();
        assertEquals("软件卸载  最近未使用\n"
                + "红叶拼图  版本: 3.0.1  频繁弹出广告   <卸载>\n"
                + "红叶纸牌  版本: 2.2.2  12.00MB   <卸载>\n"
                + "蓝鳍锁屏  版本: 1.4.2  5.00MB   <卸载>\n"
                + "最近使用\n"
                + "蓝鳍天气  版本: 5.6.0  8.00MB   <卸载>\n", Host.screen(page));

        // Once the remaining four are removed, the page shows only its title and the text for no
        // third-party apps.
        for (String pkg : new String[] {"com.redleaf.puzzle", "com.redleaf.cards",
                "com.bluefin.lock", "com.bluefin.weather"}) {
            Ui.send(host, 1008, pkg);
        }
        host.settle();
        assertEquals("软件卸载  \n没有安装第三方软件  \n", Host.screen(page));
    }

    @Test
    public void oneGroupShowsNoHeaderAndTheHostIsNotListed() throws Exception {
        Host started = Host.start(new File("example/apps.txt"));
        // Setting the usage record start three days ago yields one group with no header. The
        // ad-flagged row leads, and the rest follow by size descending: 30, 20, 15, 12, 8, 5 MB.
        ConfigDao.getInstance().setUsageRecordStartTime(System.currentTimeMillis() - 3 * Host.DAY);
        // The host's own package is installed but is missing from the expected rows.
        started.install(started.app.getPackageName(), "宿主", "1.0", 4096, false, new byte[] {1}, 10050);
        // 20971520 bytes is 20 × 1024 × 1024, shown as "20.00MB".
        started.install("com.blue.maps", "蓝图地图", "7.0", 20971520, false, new byte[] {2}, 10051);
        View page = open(started);
        assertEquals("软件卸载  红叶拼图  版本: 3.0.1  频繁弹出广告   <卸载>\n"
                + "红叶象棋  版本: 1.2.0  30.00MB   <卸载>\n"
                + "蓝图地图  版本: 7.0  20.00MB   <卸载>\n"
                + "蓝鳍笔记  版本: 2.1.0  15.00MB   <卸载>\n"
                + "红叶纸牌  版本: 2.2.2  12.00MB   <卸载>\n"
                + "蓝鳍天气  版本: 5.6.0  8.00MB   <卸载>\n"
                + "蓝鳍锁屏  版本: 1.4.2  5.00MB   <卸载>\n", Host.screen(page));
    }

    @Test
    public void aDeviceAdminIsDeactivatedWithRootElseItsSettingsAreOffered() throws Exception {
        View page = open(Host.start(new File("example/apps.txt")));
        ComponentName admin = new ComponentName("com.bluefin.lock", "com.bluefin.lock.Admin");
        DevicePolicyManager dpm = host.app.getSystemService(DevicePolicyManager.class);

        // Without root, tapping the admin app starts nothing and shows a dialog. Its button opens
        // the device-admin settings and closes the dialog, while the admin stays active.
        Ui.tapRow(page, "蓝鳍锁屏");
        host.settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog.getWindow().getDecorView();
        assertTrue(Host.screen(dialogView).contains("蓝鳍锁屏已激活设备管理器，需先关闭设备管理器才能卸载"));
        Host.tap(dialogView, "关闭设备管理器");
        assertEquals("android.settings.DEVICE_ADMIN_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
        assertTrue(dpm.isAdminActive(admin));

        // With root state 1, the same tap deactivates the admin first and then asks for the
        // uninstall.
        host.rootChecker.setRootState(1);
        Ui.tapRow(page, "蓝鳍锁屏");
        host.settle();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("com.bluefin.lock", uninstallAsked());
    }
}
