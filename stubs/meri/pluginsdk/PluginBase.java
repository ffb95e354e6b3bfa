// Stand-in for the host app: the base class of a plug-in, as the host's plug-in SDK gives it.
package meri.pluginsdk;

import android.os.Bundle;

public class PluginBase {

    private PluginContext mPluginContext;

    public void onPluginCreate(PluginContext pluginContext) {
        mPluginContext = pluginContext;
    }

    public void onPluginStart(PluginContext pluginContext, boolean firstInstall) {
    }

    public void onPluginStop() {
    }

    public void onDestroy() throws Exception {
    }

    public PiUnloadState getUnloadState() {
        return new PiUnloadState();
    }

    public PluginContext getPluginContext() {
        return mPluginContext;
    }

    /** Hands the call to the handler the host registered for plug-in {@code id}. */
    public int callPlugin(int id, Bundle in, Bundle out) {
        return mPluginContext.callPlugin(id, in, out);
    }

    public boolean isSwitchOn(int id) {
        return mPluginContext.isSwitchOn(id);
    }

    /** Hands the page to the host, which keeps it as started. */
    public void startForResult(PluginIntent intent, int requestCode, boolean newTask) {
        mPluginContext.getStartedPages().add(intent);
    }
}
