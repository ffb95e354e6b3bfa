// Stand-in for the host app: prepares app lists for the server requests.
package tcs;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tmsdk.common.TMSDKContext;

public final class AppListFilter {

    private AppListFilter() {
    }

    /** Drops null entries, entries without a package name and, unless {@code keepHost}, the host itself. */
    public static List<AppInfo> filter(List<?> apps, boolean keepHost) {
        String host = TMSDKContext.getApplicaionContext().getPackageName();
        List<AppInfo> result = new ArrayList<>();
        for (Object o : apps) {
            AppInfo app = (AppInfo) o;
            if (app == null || TextUtils.isEmpty(app.getPackageName())
                    || (!keepHost && host.equals(app.getPackageName()))) {
                continue;
            }
            result.add(app);
        }
        return result;
    }

    /** Sorts {@code apps} by app name and gives each as a SoftKey (name, package, version or ""). */
    public static List<SoftKey> sortForDisplay(ArrayList<AppInfo> apps) {
        Collections.sort(apps, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo a, AppInfo b) {
                return String.valueOf(a.getAppName()).compareTo(String.valueOf(b.getAppName()));
            }
        });
        List<SoftKey> keys = new ArrayList<>();
        for (AppInfo app : apps) {
            SoftKey key = new SoftKey();
            key.name = app.getAppName();
            key.packageName = app.getPackageName();
            key.version = app.getVersion() == null ? "" : app.getVersion();
            keys.add(key);
        }
        return keys;
    }
}
