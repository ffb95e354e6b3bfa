// Stand-in for the host app: the context the host hands a plug-in (its application context, the
// services by id, the other plug-ins' handlers, the host's switches and the pages it was asked to start).
package meri.pluginsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginContext {

    /** What the host answers when a plug-in calls plug-in {@code id}. */
    public interface Handler {
        int handleRequest(Bundle in, Bundle out);
    }

    private final Context mAppContext;
    private final Map<Integer, Object> mServices = new HashMap<>();
    private final Map<Integer, Handler> mPlugins = new HashMap<>();
    private final Map<Integer, Boolean> mSwitches = new HashMap<>();
    private final List<PluginIntent> mStartedPages = new ArrayList<>();

    public PluginContext(Context appContext) {
        mAppContext = appContext;
    }

    public Context getApplicationContext() {
        return mAppContext;
    }

    public void setService(int id, Object service) {
        mServices.put(id, service);
    }

    public Object getService(int id) {
        return mServices.get(id);
    }

    public void registerPlugin(int id, Handler handler) {
        mPlugins.put(id, handler);
    }

    /** Runs the handler registered for plug-in {@code id}; 0 and nothing done when there is none. */
    public int callPlugin(int id, Bundle in, Bundle out) {
        Handler handler = mPlugins.get(id);
        return handler == null ? 0 : handler.handleRequest(in, out);
    }

    public void setSwitch(int id, boolean on) {
        mSwitches.put(id, on);
    }

    public boolean isSwitchOn(int id) {
        return Boolean.TRUE.equals(mSwitches.get(id));
    }

    /** The pages the plug-in asked the host to start, oldest first. */
    public List<PluginIntent> getStartedPages() {
        return mStartedPages;
    }
}
