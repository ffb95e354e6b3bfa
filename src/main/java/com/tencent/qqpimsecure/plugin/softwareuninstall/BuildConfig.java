package com.tencent.qqpimsecure.plugin.softwareuninstall;

public final class BuildConfig {
    
    /**
     * The release/debug type.
     */
    public static final boolean DEBUG = false;
}
