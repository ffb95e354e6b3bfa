// Stand-in for the host app: the device manager helper, reading device admins from
// DevicePolicyManager and finding an app installed or in the recycle box.
package tcs;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

import com.tencent.qqpimsecure.model.SoftwareInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tmsdk.common.TMSDKContext;

public class DeviceManagerHelper {

    /** True when an active device admin belongs to {@code pkg}. */
    public boolean isDeviceAdminPackage(String pkg) {
        for (ComponentName admin : activeAdmins(policyManager())) {
            if (admin.getPackageName().equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Removes the active admins of {@code pkg}; one the system refuses stays active. */
    public void deactivateAdmin(String pkg) {
        DevicePolicyManager dpm = policyManager();
        for (ComponentName admin : activeAdmins(dpm)) {
            if (admin.getPackageName().equals(pkg)) {
                try {
                    dpm.removeActiveAdmin(admin);
                } catch (SecurityException e) {
                    // stays active: the plug-in then offers the device admin settings
                }
            }
        }
    }

    /** The app installed, or with its APK in the recycle box (its size then the recycle file's); else null. */
    public AppInfo getAppInfo(String pkg, int flags) {
        AppInfo info = DataService.readAppInfo(TMSDKContext.getApplicaionContext(), pkg);
        if (info == null || DataService.isInstalled(info.getApkPath())) {
            return info;
        }
        File recycled = new File(new SoftwareInfo(info).getRecycleFileName());
        if (!recycled.isFile()) {
            return null;
        }
        info.setSize(recycled.length());
        return info;
    }

    private static DevicePolicyManager policyManager() {
        return (DevicePolicyManager) TMSDKContext.getApplicaionContext()
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    private static List<ComponentName> activeAdmins(DevicePolicyManager dpm) {
        List<ComponentName> admins = dpm.getActiveAdmins();
        return admins == null ? new ArrayList<ComponentName>() : new ArrayList<>(admins);
    }
}
