// Stand-in for the host app: the phone and user values every request carries (plain values from
// Build and the host).
package tcs;

import android.os.Build;

import tmsdk.common.TMSDKContext;

public class WupSessionHelper {

    WupSessionHelper() {
    }

    /** The device model. */
    public String getPhoneType() {
        return Build.MODEL;
    }

    /** The host app's package name. */
    public String getUserInfo() {
        return TMSDKContext.getApplicaionContext().getPackageName();
    }
}
