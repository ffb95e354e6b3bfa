/*
 * Singleton that hands removal events for system apps to a single registered listener on the
 * caller's thread. A null app is dropped, and so is any event that arrives while no listener is
 * set.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import tcs.AppInfo;

public class SystemSoftWareNotifyCenter {
    public interface SystemSwRemoveListener {
        public void onSystemSwaRemove(AppInfo appInfo);
    }

    private static SystemSoftWareNotifyCenter mInstance;
    /**
     * Holds one listener, not a list; setSystemSwRemoveListener replaces any earlier one.
     */
    private SystemSwRemoveListener mSystemSwRemoveListeners;

    private SystemSoftWareNotifyCenter() {

    }

    public static synchronized SystemSoftWareNotifyCenter getInstance() {
        if (mInstance == null) {
            mInstance = new SystemSoftWareNotifyCenter();
        }
        return mInstance;
    }

    public void notifySystemSwRemove(AppInfo appInfo) {
            if(appInfo != null)
            {
                if(mSystemSwRemoveListeners != null)
                {
                    if(appInfo != null)
                    {
                        mSystemSwRemoveListeners.onSystemSwaRemove(appInfo);
                    }
                }
            }
    }

    public void setSystemSwRemoveListener(SystemSwRemoveListener listener) {
        mSystemSwRemoveListeners = listener;
    }

    public void removeSystemSwRemoveListener(SystemSwRemoveListener listener) {
        // Compares by identity, so an owner can clear only its own registration and not a newer
        // one.
        if (mSystemSwRemoveListeners == listener) {
            mSystemSwRemoveListeners = null;
        }
    }
}
