/*
 * Builds AppDataModels from AppUtils.getInstalledAppList the way the pages do, shuffled so that no
 * order survives from installation. It then checks how sortAppDataModel splits them into not-used
 * and used and orders each group, and how fillBadRemark moves remarked apps to the front. Results
 * are compared as last package-name segments joined by spaces: the not-used group, a bar, then the
 * used group. The usage records, history start and APK sizes in example/apps.txt determine every
 * expected string.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.qqpimsecure.dao.ConfigDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;

import host.Host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tcs.AppInfo;

/** The rules of the installed-apps lists: groups by last use, largest first, remarked apps first in red. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    private Host host;

    @Before
    public void start() throws Exception {
        host = Host.start(new File("example/apps.txt"));
    }

    /** The device's third-party apps but the host, as the pages build them, in any order. */
    private List<AppDataModel> models() {
        List<AppInfo> apps = new ArrayList<>();
        AppUtils.getInstalledAppList(apps);
        // The shuffle means the expected order can only come from the sort, not from the order of
        // installation.
        Collections.shuffle(apps);
        List<AppDataModel> models = new ArrayList<>();
        for (AppInfo app : apps) {
            // The host's own package is left out of the models.
            if (!app.getPackageName().equals(host.app.getPackageName())) {
                models.add(new AppDataModel(app, UsageUtil.getInstance(host.app), null, null, (short) 6));
            }
        }
        return models;
    }

    /** "not used | used", each as package names. */
    private String sorted() {
        List<AppDataModel> notUsed = new ArrayList<>();
        List<AppDataModel> used = new ArrayList<>();
        AppUtils.sortAppDataModel(models(), notUsed, used);
        for (AppDataModel model : notUsed) {
            // Every model in the not-used group must report is2MonthNotUsed and every used one
            // must not, so the split and the flag agree.
            assertTrue(model.is2MonthNotUsed());
        }
        for (AppDataModel model : used) {
            assertFalse(model.is2MonthNotUsed());
        }
        return names(notUsed) + " | " + names(used);
    }

    private static String names(List<AppDataModel> models) {
        StringBuilder out = new StringBuilder();
        for (AppDataModel model : models) {
            // The regex strips everything up to the last dot, so "com.redleaf.cards" becomes
            // "cards".
            out.append(out.length() > 0 ? " " : "").append(model.getPackageName().replaceAll(".*\\.", ""));
        }
        return out.toString();
    }

    @Test
    public void sortsByUseInTheLastSevenDaysEachGroupLargestFirst() {
        // 30 days of usage history: used 1 and 2 days ago, or 20, 40, 60 days ago or never.
        assertEquals("puzzle chess cards lock | notes weather", sorted());

        // An input method counts as just used.
        InputMethodInfo ime = new InputMethodInfo("com.redleaf.cards", "Ime", "纸牌输入法", null);
        shadowOf(host.app.getSystemService(InputMethodManager.class))
                .setInputMethodInfoList(Arrays.asList(ime));
        // The input-method package moves from not-used to used and lands between notes (15 MB) and
        // weather (8 MB) by its 12 MB.
        assertEquals("puzzle chess lock | notes cards weather", sorted());

        // Less than seven days of history: nothing counts as used.
        ConfigDao.getInstance().setUsageRecordStartTime(System.currentTimeMillis() - 6 * Host.DAY);
        // With six days of history every app is in the not-used group, ordered by size down to
        // lock at 5 MB.
        assertEquals("puzzle chess notes cards weather lock | ", sorted());
    }

    @Test
    public void fillBadRemarkPutsTheRemarkedAppsFirstInTheirOrderInRed() {
        // sizes: puzzle 50 MB, chess 30, notes 15, cards 12, weather 8, lock 5
        ConfigDao.getInstance().setUsageRecordStartTime(System.currentTimeMillis());
        List<AppDataModel> all = new ArrayList<>();
        // The used list is discarded because it stays empty here.
        AppUtils.sortAppDataModel(models(), all, new ArrayList<AppDataModel>());
        HashMap<String, ArrayList<String>> remarks = new HashMap<>();
        remarks.put("广告", new ArrayList<>(Arrays.asList("com.bluefin.lock", "com.redleaf.chess")));
        // The package that is not installed adds nothing. The remarked apps move ahead in their
        // order from the sorted list (chess 30, weather 8, lock 5), whatever the map's order, and
        // the rest follow unchanged.
        remarks.put("耗电", new ArrayList<>(Arrays.asList("com.bluefin.weather", "com.absent.app")));

        AppUtils.fillBadRemark(remarks, all);
        assertEquals("chess weather lock puzzle notes cards", names(all));
        assertRed("广告", all.get(0));
        assertRed("耗电", all.get(1));
        assertRed("广告", all.get(2));
        // An unremarked row shows its size with two decimals: puzzle's 50 MB appears as "50.00MB".
        assertTrue(Host.screen(all.get(3).getBaseItemModel().createView(host.app)).contains("50.00MB"));
    }

    private void assertRed(String reason, AppDataModel model) {
        View row = model.getBaseItemModel().createView(host.app);
        // The reason appears in a TextView whose whole text equals it, and its first
        // ForegroundColorSpan must be opaque red.
        Spanned tips = (Spanned) find((ViewGroup) row, reason).getText();
        ForegroundColorSpan[] spans = tips.getSpans(0, tips.length(), ForegroundColorSpan.class);
        assertEquals(0xFFFF0000, spans[0].getForegroundColor());
    }

    private static TextView find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // This matches the whole text, unlike Host.find's prefix match, and searches children
            // depth-first.
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
            // On a match the subtree is searched a second time to return the found view; the first
            // match in child order wins.
            if (child instanceof ViewGroup && find((ViewGroup) child, text) != null) {
                return find((ViewGroup) child, text);
            }
        }
        return null;
    }
}
