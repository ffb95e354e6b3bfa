/*
 * Drives the personal-software tab of the tabbed page over the sample app list. Rows are grouped
 * into not recently used and recently used, tapping a row checks it, and the bottom button
 * uninstalls all checked apps together. The test adds an app with no size, checks four rows and
 * taps the button. It reads the delete requests the activity started and the dialog shown for the
 * device-admin app. It then sends 1008 messages and checks that only those packages' rows leave,
 * while the still-checked row keeps the button's count.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tcs.StatManager;

/** The personal-software tab. */
@RunWith(RobolectricTestRunner.class)
public class InstalledListTabViewTest {

    @Test
    public void checkedAppsAreUninstalledAndRemovedAppsLeave() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        // Size 0 and last use one day ago put this app in the recently used group, with no size
        // text in its row.
        host.install("com.empty.app", "空应用", "1.0", 0, false, new byte[] {1}, 10060);
        host.usedDaysAgo("com.empty.app", 1);
        Activity activity = host.newActivity();
        View page = host.open(10027009, activity).getPageView();
        // Opening the page records a statistic whose first event begins with 17.
        assertEquals(17, ((StatManager) host.context.getService(6)).getEvents().get(0)[0]);
        assertEquals("软件卸载  <个人软件>\n<系统预装软件>\n<回收站>\n最近未使用\n"
                + "红叶拼图  版本: 3.0.1  频繁弹出广告   [ ]\n"
                + "红叶象棋  版本: 1.2.0  30.00MB   [ ]\n"
                + "红叶纸牌  版本: 2.2.2  12.00MB   [ ]\n"
                + "蓝鳍锁屏  版本: 1.4.2  5.00MB   [ ]\n"
                + "最近使用\n"
                + "蓝鳍笔记  版本: 2.1.0  15.00MB   [ ]\n"
                + "蓝鳍天气  版本: 5.6.0  8.00MB   [ ]\n"
                + "空应用  版本: 1.0   [ ]\n"
                + "<卸载 (disabled)>\n", Host.screen(page));

        Ui.tapRow(page, "空应用");
        // Checking only the zero-size app marks its row but leaves the button disabled with its
        // plain label.
        assertTrue(Host.screen(page).endsWith("空应用  版本: 1.0   [x]\n<卸载 (disabled)>\n"));
        for (String label : new String[] {"红叶象棋", "蓝鳍锁屏", "蓝鳍天气"}) {
            Ui.tapRow(page, label);
        }
        // With four apps checked, the label counts 4 and sums their sizes: 30 + 5 + 8 + 0 =
        // 43.00MB.
        assertTrue(Host.screen(page).endsWith("\n<卸载（4个，43.00MB）>\n"));

        Host.tap(page, "卸载");
        host.settle();
        List<String> asked = new ArrayList<>();
        // Each request is inserted at the front, so the list is the reverse of the order in which
        // the shadow hands them out.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_DELETE, i.getAction());
            asked.add(0, i.getData().toString());
        }
        // The checked device-admin app gets no delete request; a dialog names it instead.
        assertEquals("[package:com.redleaf.chess, package:com.bluefin.weather, package:com.empty.app]",
                asked.toString());
        assertTrue(Host.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("蓝鳍锁屏已激活设备管理器"));

        // The notes app was never checked but is removed too, so its row leaves as well. The lock
        // app stays checked, and the label drops to 1 app and 5.00MB.
        for (String pkg : new String[] {"com.redleaf.chess", "com.bluefin.notes",
                "com.bluefin.weather", "com.empty.app"}) {
            Ui.send(host, 1008, pkg);
        }
        host.settle();
        assertEquals("卸载成功", ShadowToast.getTextOfLatestToast());
        assertEquals("软件卸载  <个人软件>\n<系统预装软件>\n<回收站>\n最近未使用\n"
                + "红叶拼图  版本: 3.0.1  频繁弹出广告   [ ]\n"
                + "红叶纸牌  版本: 2.2.2  12.00MB   [ ]\n"
                + "蓝鳍锁屏  版本: 1.4.2  5.00MB   [x]\n"
                + "<卸载（1个，5.00MB）>\n", Host.screen(page));
    }
}
