/*
 * Static table mapping request ids 0, 1 and 2 to servant and function names, filled once when the
 * class loads, plus a host URL read from the TMSDK environment map and a QUA string built at load.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import android.util.SparseArray;

import tcs.QuaUtil;
import tcs.WupParam;
import tcs.WupRequest;

import tmsdk.common.TMSDKContext;

public class WupConfig {
    public static final String HOST_URL = TMSDKContext.getStrFromEnvMap("host_url");
    public static final String gQua = ("AQQSecure_GA_2_0/011201&ADR&" + QuaUtil.getQuaValue() + "&V2");
    public static String REDIRECT_URL = null;
    public static final int RQ_DESPLAY_SYSTEMTAB = 1;
    public static final int RQ_SYSTEMSOFTWARTE_CLASS = 2;
    public static final int RQ_SYSTEMSOFTWARTE_TYPE = 0;
    private static String gUid = null;
    /**
     * Only ids 0 to 2 are present; for any other id get returns null and the lookups below throw
     * NullPointerException.
     */
    static SparseArray<WupParam> mWupParam = new SparseArray<>();

    static {
        mWupParam.append(RQ_SYSTEMSOFTWARTE_TYPE, new WupParam("info", "UninstallCheck"));
        mWupParam.append(RQ_DESPLAY_SYSTEMTAB, new WupParam("info", "DisplayCheck"));
        mWupParam.append(RQ_SYSTEMSOFTWARTE_CLASS, new WupParam("cleanerserver", "getSoftClearType"));
    }

    public static String getServantName(int req) {
        return mWupParam.get(req).servantName;
    }

    public static String getFuncName(int req) {
        return mWupParam.get(req).funcName;
    }

    static WupRequest createRequest(int req) {
        // Passes the table's WupParam instance to the request, whereas InstalledInfoManagerImpl
        // builds a new one per call.
        return new WupRequest(req, mWupParam.get(req));
    }
}
