/*
 * Drives the system-software tab and the recycle box as a user taps them, then checks rows,
 * dialogs, toasts and files. Apps are apk files in the files directory's device folder. A system
 * uninstall moves them into the recycle folder, a restore moves them back, and clearing deletes
 * them. The host's root checker controls root: root state 1 lets actions proceed after a plain
 * confirm. Otherwise temp-root availability decides between the temp-root offer and the guide page
 * 7799302. The helpers find rows, buttons and the bottom bar by walking the view tree.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import static com.tencent.qqpimsecure.plugin.softwareuninstall.common.PkgInfoUtilTest.key;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemAppClassDao;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.TimeUnit;

import meri.pluginsdk.PluginIntent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tcs.DataService;
import uilib.frame.UiView;

/** The system tab and the recycle box, as the host opens and a user taps them. */
@RunWith(RobolectricTestRunner.class)
public class SystemTabsTest {
    private Host host;
    private UiView page;
    /**
     * Each install takes the next uid from 10100 up, so added apps never share one.
     */
    private int uid = 10100;

    @Test
    public void systemTabGroupsAppsAndUninstallsCheckedOnesWithTempRoot() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        open("系统预装软件");
        // Group titles appear as rows ahead of their apps. With no stored classes there is no
        // suggested-uninstall group.
        assertEquals(asList("建议保留", "天际视频", "营业厅", "关键系统软件", "Google服务", "YouTube",
                "应用商店", "云服务", "主题"), rows());
        assertFalse(bottom().isEnabled());
        row("天际视频").performClick();
        row("主题").performClick();
        // Two apps checked make the label count 2 and total 40.00MB.
        assertEquals("卸载（2个，40.00MB）", bottom().getText().toString());

        // Without root the button offers temp root. Accepting shows a progress dialog, and once
        // settled the dialog is closed, both rows are gone and both apks sit in the recycle
        // folder.
        bottom().performClick();
        assertTrue(dialog().contains("卸载系统软件需要Root权限，是否获取临时Root权限？"));
        tapDialog("获取权限");
        assertTrue(dialog().contains("正在获取Root权限…"));
        host.settle();
        assertEquals("", dialog());
        assertEquals(asList("建议保留", "营业厅", "关键系统软件", "Google服务", "YouTube", "应用商店", "云服务"),
                rows());
        assertEquals(asList("com.acme.themes.apk", "com.skyline.video.apk"), recycled());
        assertFalse(apk("com.skyline.video").exists());
        assertEquals("卸载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storedClassesGuideRowRootUninstallAndAddedApps() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        host.rootChecker.setRootState(1);
        install("com.acme.radio", "收音机", 40000000, "vendor.der");
        install("com.skyline.mall", "商城", 20000000, "partner.der");
        // Class keys are cert MD5s read through DataService. The radio's key is lowercased, yet it
        // still matches. The music entry has no installed app until later in the test.
        String vendor = md5("com.acme.themes");
        store(key("com.acme.themes", vendor, 6), key("com.acme.radio", vendor.toLowerCase(), 7),
                key("com.android.browser", md5("android"), 11), key("com.acme.music", vendor, 6),
                key("com.skyline.hall", md5("com.skyline.hall"), 3));
        // A same-named file already in the recycle folder goes with the themes uninstall failing
        // and its row staying.
        new File(recycle(), "com.acme.themes.apk").createNewFile();
        File video = apk("com.skyline.video");
        File real = new File(video.getParentFile(), "video-real.apk");
        assertTrue(video.renameTo(real));
        // The video apk becomes a symbolic link, which goes with the link-package failure toast.
        Files.createSymbolicLink(video.toPath(), real.toPath());
        new File(recycle(), "com.skyline.video.apk").createNewFile();
        open("系统预装软件");
        // Classes 6, 7 and 11 put themes, radio and browser under the suggested-uninstall group,
        // which follows the guide row.
        assertEquals(asList("一键卸载预装软件", "建议卸载", "收音机", "浏览器", "主题", "建议保留", "天际视频",
                "商城", "关键系统软件", "Google服务", "YouTube", "应用商店", "营业厅", "云服务"), rows());

        // Tapping the guide row records one request bundle, whose values are checked as they
        // stand.
        row("一键卸载预装软件").performClick();
        Bundle asked = host.askedOf161.get(0);
        assertEquals(10551297, asked.getInt("todo"));
        assertEquals("com.kingroot.master", asked.getString("C+nflw"));
        assertEquals(268435457, asked.getBundle("input_data").getInt("km_exchange_code"));

        for (String app : new String[] {"收音机", "浏览器", "主题", "天际视频"}) {
            row(app).performClick();
        }
        bottom().performClick();
        // With root, the button asks only for confirmation and offers no temp root.
        assertTrue(dialog().contains("确定卸载选中的系统软件？"));
        tapDialog("卸载");
        host.settle();
        assertEquals(asList("一键卸载预装软件", "建议卸载", "主题", "建议保留", "天际视频", "商城", "关键系统软件",
                "Google服务", "YouTube", "应用商店", "营业厅", "云服务"), rows());
        assertTrue(new File(recycle(), "com.android.browser.apk").isFile());
        assertFalse(apk("com.acme.radio").exists());
        assertTrue(ShadowToast.showedToast("卸载成功") && ShadowToast.showedToast("卸载失败")
                && ShadowToast.showedToast("卸载失败，该软件为链接安装包"));

        install("com.acme.music", "音乐", 3000000, "vendor.der");
        Intent added = new Intent();
        added.putExtra("pkgnm", "com.acme.music");
        // A 1007 message names its package in the "pkgnm" extra, and 1009 names it in the intent's
        // data URI.
        host.messages.send(1007, added);
        install("com.skyline.tv", "电视", 5000000, "partner.der");
        host.messages.send(1009, new Intent("added", Uri.parse("package:com.skyline.tv")));
        host.messages.send(1009, new Intent("added", Uri.parse("package:com.bluefin.notes")));
        host.settle();
        // Music joins the suggested group through its stored entry, and TV joins the keep group.
        // Notes, a non-system app, is not added.
        assertEquals(asList("一键卸载预装软件", "建议卸载", "主题", "音乐", "建议保留", "天际视频", "商城", "电视",
                "关键系统软件", "Google服务", "YouTube", "应用商店", "营业厅", "云服务"), rows());
    }

    @Test
    public void guideRowNeedsRootSwitch161AndNoRootTool() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        host.rootChecker.setRootState(1);
        assertEquals("一键卸载预装软件", openedFirstRow());
        host.context.setSwitch(161, false);
        assertEquals("建议保留", openedFirstRow());
        host.context.setSwitch(161, true);
        host.rootChecker.setRootState(0);
        assertEquals("建议保留", openedFirstRow());
        host.rootChecker.setRootState(1);
        install("com.kingroot.master", "Root工具", 1000, "devone.der");
        assertEquals("建议保留", openedFirstRow());
    }

    @Test
    public void uninstallWithoutRootGuidesToRootOrFailsOnTempRoot() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        host.rootChecker.setTempRootAvailable(false);
        open("系统预装软件");
        row("营业厅").performClick();
        bottom().performClick();
        // With temp root unavailable, the dialog points to the PC guide, and its button starts
        // page 7799302.
        assertTrue(dialog().contains("卸载系统软件需要Root权限，请连接电脑获取Root权限"));
        tapDialog("查看教程");
        assertEquals(asList(7799302), started());

        // Temp root is available when the button is tapped, so it is offered. Availability is
        // withdrawn before accepting, so the request fails: the guide page starts again, the row
        // stays and nothing is recycled.
        host.rootChecker.setTempRootAvailable(true);
        bottom().performClick();
        host.rootChecker.setTempRootAvailable(false); // the request is then refused: 1004
        tapDialog("获取权限");
        host.settle();
        assertEquals("", dialog());
        assertEquals("获取Root权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(7799302, 7799302), started());
        assertTrue(rows().contains("营业厅"));
        assertEquals(asList(), recycled());
    }

    @Test
    public void recycleBoxListsRemovedAppsRestoresAndClears() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        host.rootChecker.setRootState(1);
        open("系统预装软件");
        row("天际视频").performClick();
        row("主题").performClick();
        bottom().performClick();
        tapDialog("卸载");
        host.settle();
        tab("回收站");
        // Each recycle row shows the label, a removed status and a restore button, and the bottom
        // button counts the rows.
        assertEquals(asList("天际视频  已卸载   <还原>", "主题  已卸载   <还原>"), screenRows());
        assertEquals("清空回收站(2)", bottom().getText().toString());

        restore("天际视频");
        host.settle();
        assertTrue(apk("com.skyline.video").isFile());
        assertEquals(asList("主题"), rows());
        assertEquals("清空回收站(1)", bottom().getText().toString());

        // The first tap only turns the label into a confirmation; the second tap deletes the
        // files.
        bottom().performClick();
        assertEquals("确认清空", bottom().getText().toString());
        assertEquals(asList("com.acme.themes.apk"), recycled());
        bottom().performClick();
        host.settle();
        assertEquals(asList(), recycled());
        assertEquals(asList(), rows());
        assertTrue(Host.screen(page.getPageView()).contains("回收站中没有软件"));
        assertFalse(bottom().isEnabled());

        // After destroying and reopening, the restored video is back in the system tab and the
        // cleared themes app is absent.
        page.onDestroy();
        open("系统预装软件");
        assertTrue(rows().contains("天际视频"));
        assertFalse(rows().contains("主题"));
    }

    @Test
    public void restoreWithoutRootOffersTempRootOrThePcGuide() throws Exception {
        host = Host.start(new File("example/apps.txt"));
        // Moving the apks into the recycle folder by hand makes the box list them without any
        // uninstall by the page.
        for (String pkg : new String[] {"com.acme.themes", "com.skyline.video"}) {
            Files.move(apk(pkg).toPath(), new File(recycle(), pkg + ".apk").toPath());
        }
        Intent start = new Intent();
        start.putExtra("yZNO0Q", 2);
        page = host.open(10027009, Robolectric.buildActivity(Activity.class, start).setup().get());
        assertEquals(asList("主题", "天际视频"), rows());
        assertEquals("清空回收站(2)", bottom().getText().toString());

        restore("主题");
        assertTrue(dialog().contains("还原系统软件需要Root权限，是否获取临时Root权限？"));
        tapDialog("获取权限");
        host.settle();
        // The success dialog shows before the file moves back. The apk returns only after one
        // second of main-looper time and a settle.
        assertTrue(dialog().contains("获取Root权限成功"));
        assertFalse(apk("com.acme.themes").exists());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.settle();
        assertTrue(apk("com.acme.themes").isFile());
        assertEquals(asList("天际视频"), rows());

        host.rootChecker.setRootState(0);
        restore("天际视频");
        host.rootChecker.setTempRootAvailable(false); // the request is then refused: 1004
        tapDialog("获取权限");
        host.settle();
        assertEquals("获取Root权限失败", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(7799302), started());
        // Temp root is still unavailable, so the next restore offers only the PC guide, and the
        // apk stays recycled.
        restore("天际视频");
        assertTrue(dialog().contains("还原系统软件需要Root权限，请连接电脑获取Root权限"));
        assertEquals(asList("com.skyline.video.apk"), recycled());
    }

    // ---- the host's and the user's side

    private void open(String tab) {
        // Each call builds a new activity and page, and the tab tap is settled before rows are
        // read.
        page = host.open(10027009, host.newActivity());
        tab(tab);
    }

    private void tab(String title) {
        button(page.getPageView(), title).performClick();
        host.settle();
    }

    /**
     * Destroys the page after reading its first row, so the next call starts from a fresh page.
     */
    private String openedFirstRow() {
        open("系统预装软件");
        String first = rows().get(0);
        page.onDestroy();
        return first;
    }

    /**
     * Every package is installed as a system app except those starting "com.kingroot"; the cert
     * bytes come from example/certs.
     */
    private void install(String pkg, String label, long size, String cert) throws Exception {
        host.install(pkg, label, "1.0", size, !pkg.startsWith("com.kingroot"),
                Files.readAllBytes(new File("example/certs/" + cert).toPath()), uid++);
    }

    private String md5(String pkg) {
        return new DataService(host.app).getAppInfo(pkg, 0).getCertMd5();
    }

    private static void store(SoftClear... classes) {
        SystemAppClassDao.getInstance().saveSoftClearListInCache(asList(classes));
    }

    private File apk(String pkg) {
        return new File(host.app.getFilesDir(), "device/" + pkg + ".apk");
    }

    /**
     * Creating the directory on each call keeps list() from returning null before anything has
     * been recycled.
     */
    private File recycle() {
        File dir = new File(host.app.getFilesDir(), "recycle");
        dir.mkdirs();
        return dir;
    }

    private List<String> recycled() {
        List<String> names = new ArrayList<>(asList(recycle().list()));
        // Sorting by name gives a stable order for comparison.
        names.sort(null);
        return names;
    }

    private List<Integer> started() {
        List<Integer> ids = new ArrayList<>();
        for (PluginIntent intent : host.context.getStartedPages()) {
            ids.add(intent.getId());
        }
        return ids;
    }

    /**
     * Returns the first shown ListView, because hidden tabs keep their lists in the tree; returns
     * null when none is shown.
     */
    private ListView list() {
        for (View view : views(page.getPageView())) {
            if (view instanceof ListView && view.isShown()) {
                return (ListView) view;
            }
        }
        return null;
    }

    private List<String> screenRows() {
        ListView list = list();
        return list == null ? new ArrayList<>() : Host.screen(list).lines().collect(Collectors.toList());
    }

    /** The first text of each row: a group's title or an app's name. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (String row : screenRows()) {
            // The name is the text before the first double space: "天际视频  已卸载   <还原>" gives "天际视频".
            names.add(row.split("  ")[0].trim());
        }
        return names;
    }

    private View row(String name) {
        // Row text puts two spaces after the name, so the search includes them.
        View row = Host.find(page.getPageView(), name + "  ");
        if (row == null) {
            throw new AssertionError("no row " + name);
        }
        return row;
    }

    private void restore(String name) {
        button(row(name), "还原").performClick();
        host.settle();
    }

    /** The bottom bar's button. */
    private Button bottom() {
        List<View> all = views(page.getPageView());
        // The bottom bar's button is the last view in the depth-first walk.
        View last = all.get(all.size() - 1);
        assertTrue("no bottom button", last instanceof Button);
        return (Button) last;
    }

    private static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns "" when there is no dialog or it was dismissed, so tests can assert that a
        // dialog closed.
        return dialog == null || !dialog.isShowing() ? "" : Host.screen(dialog.getWindow().getDecorView());
    }

    private static void tapDialog(String text) {
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static Button button(View root, String text) {
        for (View view : views(root)) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Collects views depth-first, each parent before its children, recursing into every ViewGroup.
     */
    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }
}
