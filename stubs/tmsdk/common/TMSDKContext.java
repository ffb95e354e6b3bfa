// Stand-in for the host app: the SDK's global context (the application context and the host's
// environment strings).
package tmsdk.common;

import android.content.Context;

public final class TMSDKContext {

    private static volatile Context sAppContext;

    private TMSDKContext() {
    }

    /** Host side: the host setup calls it before the plug-in runs. */
    public static void setApplicationContext(Context context) {
        sAppContext = context;
    }

    public static Context getApplicaionContext() {
        return sAppContext;
    }

    /** The host's environment string for {@code key}; this host sets none, so null. */
    public static String getStrFromEnvMap(String key) {
        return null;
    }
}
