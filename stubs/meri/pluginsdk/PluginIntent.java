// Stand-in for the host app: a request to start the page with a given view id.
package meri.pluginsdk;

public class PluginIntent {

    private final int mId;

    public PluginIntent(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }
}
