// Stand-in for the host app: a system app as its root uninstall and the recycle box see it.
package com.tencent.qqpimsecure.model;

import java.io.File;

import tcs.AppInfo;
import tcs.SoftwareUtil;

public class SoftwareInfo {

    private final String mPackageName;
    private final String mApkPath;

    public SoftwareInfo(AppInfo app) {
        mPackageName = app.getPackageName();
        mApkPath = app.getApkPath();
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getApkPath() {
        return mApkPath;
    }

    /** The path of {@code <recycle folder>/<packageName>.apk}. */
    public String getRecycleFileName() {
        return new File(SoftwareUtil.getRecycleFolder(), mPackageName + ".apk").getPath();
    }
}
