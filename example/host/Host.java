// The host app's part, for the example and the tests: it fills the device from an input file, sets
// the host's settings and answers, creates the plug-in with its services and drives its pages.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tencent.qqpimsecure.dao.ConfigDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import meri.pluginsdk.PluginContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import tcs.DataService;
import tcs.DeviceActivityChecker;
import tcs.MessageCenter;
import tcs.ServiceLocator;
import tcs.StatManager;
import tcs.StorageService;
import tcs.TaskExecutor;
import tcs.WupSender;
import tcs.WupServer;

import tmsdk.common.TMSDKContext;

import uilib.frame.UiView;

/**
 * The constructor resets the plug-in's static singletons and the service locator, so only the most
 * recently created Host has a working plug-in; after any action that queues work, settle must run
 * before results are read.
 */
public final class Host {
    /**
     * The long literal makes days * DAY a long multiplication: 60 days is 5,184,000,000 ms, which
     * would overflow an int.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * There is a single worker thread, so tasks run in the order they were queued, and settle's
     * empty task returns only after every earlier task has run.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final PluginContext context = new PluginContext(app);
    public final PiSoftwareUninstall plugin = new PiSoftwareUninstall();
    public final DeviceActivityChecker rootChecker;
    public final MessageCenter messages;
    /** The server behind the request sender (service 5): its table is filled by tests. */
    public final WupServer server = new WupServer();
    /** What plug-in 161 was asked, one bundle a call. */
    public final List<Bundle> askedOf161 = new ArrayList<>();
    /** The names of the tasks handed to the task executor (service 4), oldest first. */
    public final List<String> tasks = Collections.synchronizedList(new ArrayList<>());
    /** Plug-in 133's answer: reason to packages. */
    public final HashMap<String, ArrayList<String>> badRemarks = new HashMap<>();

    private Host() {
        // This must run first: it clears the locator's instance map, so the checker and message
        // center fetched just below are new objects for this host and not ones left by an earlier
        // Host.
        freshProcess();
        TMSDKContext.setApplicationContext(app);
        // These two objects are kept so that start and the tests can set the root state and read
        // messages; the same instances are registered as services 11 and 8.
        rootChecker = ServiceLocator.get(DeviceActivityChecker.class);
        messages = ServiceLocator.get(MessageCenter.class);
        context.setService(4, new TaskExecutor(executor) {
            @Override
            public void addTask(Runnable task, String name) {
                // The name is recorded before the task is handed on, so tasks keeps the order of
                // the addTask calls whether or not the task has run yet.
                tasks.add(name);
                super.addTask(task, name);
            }
        });
        context.setService(5, new WupSender(server));
        context.setService(6, new StatManager());
        context.setService(8, messages);
        context.setService(9, new StorageService(app));
        context.setService(11, rootChecker);
        context.setService(12, new DataService(app));
        // Plug-in 133 answers every call with the live badRemarks map, so remark lines read by
        // start and any later changes a test makes are all seen by the plug-in.
        context.registerPlugin(133, (in, out) -> {
            out.putSerializable("BKQr9A", badRemarks);
            return 0;
        });
        context.registerPlugin(161, (in, out) -> {
            // The incoming bundle is kept as passed, so a test can inspect exactly what plug-in
            // 161 received.
            askedOf161.add(in);
            System.out.println("plug-in 161 asked: todo=" + in.getInt("todo") + " " + in.keySet());
            return 0;
        });
    }

    /** The host setup: the device and settings from {@code input}, then the plug-in is created. */
    public static Host start(File input) throws Exception {
        Host host = new Host();
        // Certificate files are looked up in a "certs" directory beside the input file; the
        // seventh word of an app line names one of them.
        File certs = new File(input.getParentFile(), "certs");
        int uid = 10001;
        for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8)) {
            // Each line splits on runs of whitespace and its first word picks the action; a blank
            // line gives one empty word and, like any unknown word, falls to default and is
            // skipped.
            String[] f = line.trim().split("\\s+");
            switch (f[0]) {
                case "app":
                    byte[] cert = Files.readAllBytes(new File(certs, f[6]).toPath());
                    host.install(f[1], f[2], f[3], Long.parseLong(f[4]), f[5].equals("system"),
                            cert, f[6].equals("platform.der") ? 1000 : uid++);
                    // An eighth word of "-" means the app gets no usage record at all.
                    if (!f[7].equals("-")) {
                        host.usedDaysAgo(f[1], Integer.parseInt(f[7]));
                    }
                    break;
                case "admin":
                    DevicePolicyManager dpm = host.app.getSystemService(DevicePolicyManager.class);
                    // The admin component is the package name followed by ".Admin".
                    shadowOf(dpm).setActiveAdmin(new ComponentName(f[1], f[1] + ".Admin"));
                    break;
                case "remark":
                    // A remark line adds package f[2] under reason f[1]; lines that share a reason
                    // collect their packages in file order.
                    host.badRemarks.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f[2]);
                    break;
                case "history":
                    ConfigDao.getInstance().setUsageRecordStartTime(
                            System.currentTimeMillis() - Integer.parseInt(f[1]) * DAY);
                    break;
                case "root":
                    host.rootChecker.setRootState(Integer.parseInt(f[1]));
                    break;
                case "temproot":
                    host.rootChecker.setTempRootAvailable(f[1].equals("1"));
                    break;
                case "switch":
                    host.context.setSwitch(Integer.parseInt(f[1]), f[2].equals("1"));
                    break;
                default:
                    break;
            }
        }
        // The plug-in is created only after every line has been applied, so it starts with the
        // complete device and settings.
        host.plugin.onPluginCreate(host.context);
        return host;
    }

    /** Installs a package whose APK file, of {@code size} bytes, is on the device. */
    public void install(String pkg, String label, String version, long size, boolean system,
            byte[] cert, int appUid) throws Exception {
        // setLength gives the file exactly size bytes without writing them, so anything that
        // measures the APK file sees the size from the input.
        File apk = new File(app.getFilesDir(), "device/" + pkg + ".apk");
        apk.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(size);
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = version;
        // The package carries a single signature built from the raw certificate bytes.
        pi.signatures = new Signature[] {new Signature(cert)};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = apk.getPath();
        pi.applicationInfo.uid = appUid;
        // A system app carries only FLAG_SYSTEM; any other app has no flags set.
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** The host's usage record: the app was last used {@code days} ago. */
    public void usedDaysAgo(String pkg, int days) {
        // The last-use time is stored as a string of milliseconds under the package name; commit
        // writes it synchronously, so the plug-in can read it at once.
        app.getSharedPreferences("SoftwareManagerImpl", Context.MODE_PRIVATE).edit()
                .putString(pkg, String.valueOf(System.currentTimeMillis() - days * DAY)).commit();
    }

    /** Opens a page of the plug-in in an activity, as the host does. */
    public UiView open(int pageId, Activity activity) {
        // The steps follow the host's order: create, onCreate, show, resume, report. The final
        // settle lets the loading the page started finish before the page is returned.
        UiView page = plugin.createPage(pageId, activity);
        page.onCreate(null);
        activity.setContentView(page.getPageView());
        page.onResume();
        page.reportPageShown();
        settle();
        return page;
    }

    public Activity newActivity() {
        // setup drives the activity through create, start and resume, so it can take a content
        // view at once.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the background tasks and the main thread's messages run until all is done. */
    public void settle() {
        // Work can chain: a background task may post to the main looper, and a main-thread message
        // may queue another task. Each round therefore drains the executor, joins the loader
        // thread and idles the main looper, and six rounds cover chains up to that depth.
        for (int i = 0; i < 6; i++) {
            try {
                // An empty task submitted to the single-thread executor finishes only after all
                // earlier tasks, so get() waits for them.
                executor.submit(() -> { }).get();
                for (Thread thread : Thread.getAllStackTraces().keySet()) {
                    // This loader runs on its own thread rather than on the executor, so it can
                    // only be waited for by finding it by name and joining it.
                    if (thread.getName().equals("collectInstalledApps")) { // BaseListPage's load
                        thread.join();
                    }
                }
            } catch (Exception e) {
                // Interruption and task failures become unchecked exceptions, so callers need no
                // throws clause.
                throw new IllegalStateException(e);
            }
            // This runs the messages already pending on the main thread, such as UI updates posted
            // by the tasks that just finished.
            ShadowLooper.idleMainLooper();
        }
    }

    /** What the screen shows, a line a row: texts, check boxes [x] / [ ], buttons <text>. */
    public static String screen(View root) {
        StringBuilder out = new StringBuilder();
        print(root, out);
        return out.toString();
    }

    private static void print(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // AdapterView is tested before ViewGroup because it is one. Each row is built fresh with
        // getView(i, null, list) and flattened to a single line: trimmed, with its inner newlines
        // turned into spaces.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                StringBuilder row = new StringBuilder();
                print(list.getAdapter().getView(i, null, list), row);
                out.append(row.toString().trim().replace('\n', ' ')).append('\n');
            }
        } else if (view instanceof CheckBox) {
            out.append(((CheckBox) view).isChecked() ? "[x] " : "[ ] ");
        } else if (view instanceof Button) {
            // A disabled button prints like "<OK (disabled)>" and always ends its own line.
            out.append('<').append(((Button) view).getText())
                    .append(view.isEnabled() ? "" : " (disabled)").append(">\n");
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts print nothing; non-empty ones are separated by two spaces on the same
            // line.
            if (text.length() > 0) {
                out.append(text).append("  ");
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), out);
            }
            // A group ends the current line only if something was written and the line is still
            // open, so groups that show nothing add no blank lines.
            if (out.length() > 0 && out.charAt(out.length() - 1) != '\n') {
                out.append('\n');
            }
        }
    }

    /** Taps the visible control (tab, bottom button, dialog button) whose text starts with {@code text}. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + screen(root));
        }
        // For a list row, find returns a freshly built row view, so the click reaches only
        // listeners set on that row itself.
        view.performClick();
    }

    /** A visible TextView starting with {@code text}, or a list row (a new view of it) that does. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A row matches when its screen text starts with the given text, so a row that begins with
        // a check box starts with "[ ] " or "[x] " and matches only if the text includes that
        // mark.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (screen(row).startsWith(text)) {
                    return row;
                }
            }
        } else if (view instanceof TextView) {
            // Buttons and check boxes are TextViews too, so they match here; the first match in
            // depth-first child order is returned.
            return ((TextView) view).getText().toString().startsWith(text) ? view : null;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A new process for the plug-in: the singletons that the last run left in static fields (the
     * plug-in's and the host SDK's) are dropped, as a fresh load of the plug-in would have them.
     */
    private static void freshProcess() {
        // Each name listed below is appended to this package prefix to make a class name.
        String base = "com.tencent.qqpimsecure.plugin.softwareuninstall.";
        String[] singletons = {"common.PluginResUtil", "common.UsageUtil", "dao.SettingDao",
                "dao.SoftwareUnistallDao", "dao.SystemAppClassDao", "dao.SystemSoftwareInfoDao",
                "common.SystemSoftWareNotifyCenter"};
        try {
            for (String name : singletons) {
                for (Field field : Class.forName(base + name).getDeclaredFields()) {
                    // Only static fields whose declared type is the class itself, that is its own
                    // instance holders, are set to null; its other static fields keep their
                    // values.
                    if (Modifier.isStatic(field.getModifiers())
                            && field.getType().getName().equals(base + name)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // The service locator keeps its instances in the static map sInstances; clearing it
            // makes later get calls build new ones.
            Field locator = ServiceLocator.class.getDeclaredField("sInstances");
            locator.setAccessible(true);
            ((Map<?, ?>) locator.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
