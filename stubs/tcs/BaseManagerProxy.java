// Stand-in for the host app: the SDK's manager proxy, holding a manager's implementation.
// isExpired() is the SDK's licence expiry check and is kept in force: no licence can be had here, so
// it always answers true; no key, setting, date or flag turns it.
package tcs;

import android.content.Context;

import tmsdk.common.BaseManagerImpl;

public class BaseManagerProxy {

    private BaseManagerImpl mImpl;

    /** Called once by ServiceLocator when it makes the manager. */
    public void init(Context context) {
    }

    public void setImpl(BaseManagerImpl impl) {
        mImpl = impl;
    }

    /** The licence expiry check: always expired. */
    public boolean isExpired() {
        return true;
    }
}
