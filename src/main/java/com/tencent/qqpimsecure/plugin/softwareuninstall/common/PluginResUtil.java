/*
 * Process-wide PluginResourceManager, created on the first getInstance call and used for the
 * plugin's strings. release drops it, so the next call builds a new one.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import meri.pluginsdk.PluginContext;
import meri.pluginsdk.PluginResourceManager;

public class PluginResUtil extends PluginResourceManager {
    private static PluginResUtil Instance;

    private PluginResUtil() {
    }

    public static PluginResUtil getInstance() {
        if (Instance == null) {
            Instance = new PluginResUtil();
        }
        return Instance;
    }

    @Override
    public void setPluginContext(PluginContext pluginContext) {
        super.setPluginContext(pluginContext);
    }

    public static void release() {
        Instance = null;
    }
}
