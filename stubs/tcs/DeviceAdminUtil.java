// Stand-in for the host app: opens the system's device admin settings.
package tcs;

import android.app.Activity;
import android.content.Intent;

public final class DeviceAdminUtil {

    /** No public SDK constant names this Settings action. */
    private static final String ACTION_DEVICE_ADMIN_SETTINGS = "android.settings.DEVICE_ADMIN_SETTINGS";

    private DeviceAdminUtil() {
    }

    /** The system screen lists every device admin; the user deactivates {@code pkg}'s there. */
    public static void openDeviceAdminSettings(Activity activity, String pkg) {
        activity.startActivity(new Intent(ACTION_DEVICE_ADMIN_SETTINGS));
    }
}
