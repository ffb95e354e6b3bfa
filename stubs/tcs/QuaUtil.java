// Stand-in for the host app: the host's build description (QUA) sent with requests.
package tcs;

import android.os.Build;

public final class QuaUtil {

    private QuaUtil() {
    }

    public static String getQuaValue() {
        return Build.MODEL + "_" + Build.VERSION.SDK_INT;
    }
}
