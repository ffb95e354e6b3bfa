// Stand-in for the host app: the SDK's Handler on the main looper.
package tcs;

import android.os.Handler;
import android.os.Looper;

public class PluginHandler extends Handler {

    public PluginHandler() {
        super(Looper.getMainLooper());
    }
}
