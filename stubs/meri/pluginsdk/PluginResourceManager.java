// Stand-in for the host app: serves a plug-in's strings, drawables, resources and layouts from the
// application context of its PluginContext.
package meri.pluginsdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PluginResourceManager {

    private PluginContext mPluginContext;

    public void init(PluginContext pluginContext) {
        setPluginContext(pluginContext);
    }

    public void setPluginContext(PluginContext pluginContext) {
        mPluginContext = pluginContext;
    }

    public PluginContext getPluginContext() {
        return mPluginContext;
    }

    public Resources getResources() {
        return mPluginContext.getApplicationContext().getResources();
    }

    public String getString(int id) {
        return getResources().getString(id);
    }

    /** A drawable with a bitmap of its own for each call, so a page may recycle it. */
    public Drawable getDrawable(int id) {
        return new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), id));
    }

    public View inflate(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }
}
