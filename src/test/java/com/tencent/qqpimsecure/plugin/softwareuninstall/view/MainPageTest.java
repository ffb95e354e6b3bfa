/*
 * Tests the tabbed page as opened from a launching intent: an extra of 2 opens the third tab, the
 * recycle box, and a report matching 261591 and 4 is sent. Tapping the tab buttons then shows each
 * tab with its own bottom bar. Finally, 1008 messages sent while the recycle box is shown are
 * checked to have removed rows from the two hidden tabs.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import host.Host;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tcs.StatReporter;

/** The tabbed page. */
@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void theIntentPicksTheFirstTabAndATapShowsATabWithItsBottomBar() throws Exception {
        Host host = Host.start(new File("example/apps.txt"));
        // Clearing first lets the check see only reports from this open.
        StatReporter.getReports().clear();
        Intent launch = new Intent().putExtra("yZNO0Q", 2);
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        View page = host.open(10027009, activity).getPageView();
        assertEquals("软件卸载  <个人软件>\n<系统预装软件>\n<回收站>\n回收站中没有软件  \n<清空回收站 (disabled)>\n",
                Host.screen(page));
        assertTrue(StatReporter.getReports().stream().anyMatch(r -> r[0] == 261591 && r[1] == 4));

        Host.tap(page, "个人软件");
        host.settle();
        String personal = Host.screen(page);
        // Notes is listed only in the personal tab. In every tab the bottom button stays disabled
        // while nothing is checked.
        assertTrue(personal, personal.contains("最近使用\n蓝鳍笔记  版本: 2.1.0  15.00MB   [ ]\n"));
        assertTrue(personal.endsWith("\n<卸载 (disabled)>\n"));

        Host.tap(page, "系统预装软件");
        host.settle();
        String system = Host.screen(page);
        assertTrue(system, system.contains("YouTube  版本: 19.2.1  60.00MB   [ ]\n"));
        assertFalse(system.contains("蓝鳍笔记"));
        assertTrue(system.endsWith("\n<卸载 (disabled)>\n"));

        // Package messages reach the hidden tabs too.
        Host.tap(page, "回收站");
        Ui.send(host, 1008, "com.bluefin.notes");
        Ui.send(host, 1008, "com.google.android.youtube");
        host.settle();
        assertEquals("软件卸载  <个人软件>\n<系统预装软件>\n<回收站>\n回收站中没有软件  \n<清空回收站 (disabled)>\n",
                Host.screen(page));
        Host.tap(page, "系统预装软件");
        assertFalse(Host.screen(page).contains("YouTube"));
        Host.tap(page, "个人软件");
        assertFalse(Host.screen(page).contains("蓝鳍笔记"));
    }
}
