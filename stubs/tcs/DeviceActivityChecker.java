// Stand-in for the host app: the root checker (service id 11), holding the device's root state and
// the host's setting whether temp root can be had.
package tcs;

import android.content.Intent;

public class DeviceActivityChecker {

    private volatile int mRootState;
    private volatile boolean mTempRootAvailable;

    /** Host side: the device's root state; 1 means rooted. */
    public void setRootState(int rootState) {
        mRootState = rootState;
    }

    /** Host side: whether temp root can be had. */
    public void setTempRootAvailable(boolean available) {
        mTempRootAvailable = available;
    }

    public int getRootState() {
        return mRootState;
    }

    public boolean hasRootPermission() {
        return mRootState == 1;
    }

    /** With root the host can deactivate a device admin silently. */
    public boolean isAvailable() {
        return hasRootPermission();
    }

    public boolean supportsTempRoot() {
        return mTempRootAvailable;
    }

    /**
     * Answers with message 1051, int extra "rtstt": 1003 when temp root can be had (root is then
     * held), else 1004.
     */
    public void requestTempRoot() {
        boolean granted = mTempRootAvailable;
        if (granted) {
            mRootState = 1;
        }
        Intent intent = new Intent();
        intent.putExtra("rtstt", granted ? 1003 : 1004);
        ServiceLocator.get(MessageCenter.class).send(1051, intent);
    }
}
