package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

import tcs.AppInfo;

/**
 * Classification record of one system app: its package, the MD5 of its signing certificate and
 * the class that PkgInfoUtil gives it.
 */
public class TcPkgInfo {
    public String packageName;
    public String pkgCertMd5;
    public int classify;

    /**
     * The certificate MD5 is taken for every app, platform-signed ones included, so that each can
     * be looked up in the class cache. The flags, ignoreCert and checkIcon ask for parts (icon,
     * permissions, certificate checks) that no caller reads, so they change nothing here.
     */
    public static TcPkgInfo createTcPkgInfo(AppInfo app, int flags, boolean ignoreCert,
            boolean checkIcon) {
        // classify is left at 0 here. PkgInfoUtil sets it once the class is known.
        TcPkgInfo info = new TcPkgInfo();
        info.packageName = app.getPackageName();
        info.pkgCertMd5 = getPkgCertMd5(app);
        return info;
    }

    public static String getPkgCertMd5(AppInfo app) {
        return app.getCertMd5();
    }
}
