// Stand-in for the host app: root uninstall of a system app, moving its APK into the recycle box.
package tcs;

import android.app.Activity;

import com.tencent.qqpimsecure.model.SoftwareInfo;

public final class SystemAppUninstaller {

    private SystemAppUninstaller() {
    }

    /**
     * Needs root; moves the APK to the recycle file. False without root or when the move fails.
     * The plug-in passes false for both flags, which the stand-in does not use.
     */
    public static boolean uninstall(Activity activity, SoftwareInfo info, boolean flagA, boolean flagB) {
        return ServiceLocator.get(DeviceActivityChecker.class).hasRootPermission()
                && SoftwareUtil.move(info.getApkPath(), info.getRecycleFileName());
    }
}
