// Stand-in for the host app: the data service (id 12), reading the device's apps from PackageManager
// and asking the system to uninstall. An app counts as installed only while its APK file exists.
package tcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataService {

    private final Context mContext;

    public DataService(Context context) {
        mContext = context;
    }

    /**
     * Type 5: the installed apps that are not system apps; types 1 and 4: the installed system apps.
     * The host's flag set is not needed here.
     */
    public ArrayList<AppInfo> getAppInfoList(int flags, int type) {
        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager pm = mContext.getPackageManager();
        for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            AppInfo info = new AppInfo(pi, pm);
            if (!isInstalled(info.getApkPath())) {
                continue;
            }
            if (type == 5 ? !info.isSystemApp() : (type == 1 || type == 4) && info.isSystemApp()) {
                list.add(info);
            }
        }
        return list;
    }

    /** Null when the app is not installed. */
    public AppInfo getAppInfo(String pkg, int flags) {
        AppInfo info = readAppInfo(mContext, pkg);
        return info != null && isInstalled(info.getApkPath()) ? info : null;
    }

    /** PackageManager's record read with {@code flags}; null when the app is not installed. */
    public PackageInfo getPackageInfo(String pkg, int flags) {
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(pkg, flags);
            return pi.applicationInfo != null && isInstalled(pi.applicationInfo.sourceDir) ? pi : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent, int flags) {
        return mContext.getPackageManager().queryIntentActivities(intent, flags);
    }

    /** 1 for an installed system app, else 0. */
    public int getSoftwareType(String pkg) {
        AppInfo info = getAppInfo(pkg, 0);
        return info != null && info.isSystemApp() ? 1 : 0;
    }

    /**
     * Asks the system to uninstall {@code pkg} (an ACTION_DELETE activity); removing the package
     * and reporting it is the system's part. The plug-in passes false for the first argument.
     */
    public void uninstallPackage(boolean flag, String pkg, final Activity activity, final int requestCode) {
        final Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    /** Host side: PackageManager's record of {@code pkg}, whether or not its APK file is there. */
    static AppInfo readAppInfo(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            return new AppInfo(pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES), pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    static boolean isInstalled(String apkPath) {
        return apkPath != null && new File(apkPath).isFile();
    }
}
