// Stand-in for the host app: an app's size as the plug-in's list models keep it.
package com.tencent.qqpimsecure.model;

public class AppSizeModel {

    /** Bytes. */
    public long size;
}
