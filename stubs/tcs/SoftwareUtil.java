// Stand-in for the host app: the recycle box of removed system apps (restore, delete, names).
package tcs;

import android.app.Activity;

import com.tencent.qqpimsecure.model.SoftwareInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import tmsdk.common.TMSDKContext;

public final class SoftwareUtil {

    private static final String APK_SUFFIX = ".apk";

    private SoftwareUtil() {
    }

    /** Host side: the recycle folder; a recycled app's file there is {@code <packageName>.apk}. */
    public static File getRecycleFolder() {
        return new File(TMSDKContext.getApplicaionContext().getFilesDir(), "recycle");
    }

    /** Needs root; moves the recycle file back to the app's APK path. False on failure. */
    public static boolean restoreSysApp(Activity activity, SoftwareInfo info) {
        return ServiceLocator.get(DeviceActivityChecker.class).hasRootPermission()
                && move(info.getRecycleFileName(), info.getApkPath());
    }

    public static void deleteRecycleFile(String path) {
        new File(path).delete();
    }

    /**
     * The package name of a recycle file ({@code isRecycleFile}: its name without ".apk"), or
     * {@code name} itself when it is a package name already.
     */
    public static String toPackageName(String name, boolean isRecycleFile) {
        if (!isRecycleFile) {
            return name;
        }
        String fileName = new File(name).getName();
        return fileName.endsWith(APK_SUFFIX)
                ? fileName.substring(0, fileName.length() - APK_SUFFIX.length()) : fileName;
    }

    /** Moves a file, making the target's folder; false when it fails (no source, target exists). */
    static boolean move(String from, String to) {
        if (from == null || to == null) {
            return false;
        }
        File target = new File(to);
        target.getParentFile().mkdirs();
        try {
            Files.move(new File(from).toPath(), target.toPath());
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
