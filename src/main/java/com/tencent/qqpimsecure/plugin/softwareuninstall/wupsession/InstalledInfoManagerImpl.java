/*
 * Builds and sends three WUP requests and turns their replies into listener calls. Each method
 * takes a request id, looks up the servant and function names in WupConfig, and attaches the phone
 * type and user info from the session helper stored by init. It then adds its own payload and
 * hands the request to the sender service of the plugin context. Replies arrive through a
 * callback, and only a seqNo of 0 leads to decoding. Each method reads one response key, passing a
 * typed default value.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.CSGetSoftClearType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.EDisplayType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResDisplayType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;
import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SCGetSoftClearType;

import java.util.ArrayList;
import java.util.List;

import tcs.ServiceLocator;
import tcs.SoftKey;
import tcs.WupParam;
import tcs.WupRequest;
import tcs.WupSender;
import tcs.WupSessionHelper;
import tcs.WupSessionService;
import tcs.gl;

import tmsdk.common.BaseManagerImpl;

final class InstalledInfoManagerImpl extends BaseManagerImpl {
    private static final String TAG = "InstalledInfoManagerImpl";
    private Context mContext;
    private WupConfig mWupConfig;
    private WupSessionHelper mWupSessionHelper;

    /**
     * Fetches the session helper once; the request methods use it, so init must come first.
     */
    public void init(Context context) {
        this.mContext = context;
        this.mWupConfig = new WupConfig();
        this.mWupSessionHelper = ServiceLocator.get(WupSessionService.class).getSessionHelper();
    }

    public boolean refreshStatus() {
        return false;
    }

    public int getModuleId() {
        return 2;
    }

    /**
     * A null key is replaced by an empty string before the lookup, so c is never handed null;
     * defValue goes through unchanged.
     */
    public Object getValueOrDefault(gl jceStruct, String key, Object defValue) {
        if (key == null) {
            key = "";
        }
        return jceStruct.c(key, defValue);
    }

    /**
     * The request id REQ_SOFTWARE_INFO selects servant and function from WupConfig; the reply is
     * delivered only when seqNo is 0, otherwise the listener is never called.
     */
    public void getSystemSoftwareInfo(List<SoftKey> softKeys, final SystemSoftwareInfoLinster linster) {
        // Id 0 maps in WupConfig to servant "info" and function "UninstallCheck"; the request gets
        // a new WupParam rather than the table's instance.
        WupRequest request = new WupRequest(InstalledInfoManager.REQ_SOFTWARE_INFO,
                new WupParam(WupConfig.getServantName(InstalledInfoManager.REQ_SOFTWARE_INFO),
                        WupConfig.getFuncName(InstalledInfoManager.REQ_SOFTWARE_INFO)));
        request.requestData.put("phonetype", this.mWupSessionHelper.getPhoneType());
        request.requestData.put("userinfo", this.mWupSessionHelper.getUserInfo());
        // Unlike the third request, the soft keys go in directly rather than wrapped in a request
        // struct.
        request.requestData.put("vecsoftkey", softKeys);
        ((WupSender) PiSoftwareUninstall.getInstance().getPluginContext().getService(5)).send(request, new WupSender.Callback() {
            public void onResponse(int seqNo, WupRequest response) {
                if (seqNo == 0) {
                    // a sample element tells the decoder the list's element type
                    ArrayList<ResUninstallType> prototype = new ArrayList<>();
                    prototype.add(new ResUninstallType());
                    ArrayList<ResUninstallType> vecResUninstallTypes = (ArrayList) response.responseData.c("vecuninstalltype", prototype);
                    // A null listener is allowed here; the reply is then decoded and dropped.
                    if (linster != null) {
                        linster.onReceive(vecResUninstallTypes);
                    }
                }
            }
        });
    }

    public void getSystemSoftwareDisplay(final SystemTabDisplayLinster linster) {
        // Id 1 resolves to servant "info" and function "DisplayCheck"; this request carries no
        // payload beyond phone type and user info.
        WupRequest request = new WupRequest(InstalledInfoManager.REQ_DISPLAY_TAB,
                new WupParam(WupConfig.getServantName(InstalledInfoManager.REQ_DISPLAY_TAB),
                        WupConfig.getFuncName(InstalledInfoManager.REQ_DISPLAY_TAB)));
        request.requestData.put("phonetype", this.mWupSessionHelper.getPhoneType());
        request.requestData.put("userinfo", this.mWupSessionHelper.getUserInfo());
        ((WupSender) PiSoftwareUninstall.getInstance().getPluginContext().getService(5)).send(request, new WupSender.Callback() {
            public void onResponse(int seqNo, WupRequest response) {
                if (seqNo == 0) {
                    // The reply is one display-type struct under "displaytype", and the listener
                    // gets its int value.
                    ResDisplayType displayType = (ResDisplayType) response.responseData.c("displaytype", new ResDisplayType());
                    // without a display type in the response, report 1
                    if (displayType == null) {
                        linster.onReceive(EDisplayType._EDT_Yes);
                    } else {
                        linster.onReceive(displayType.getDisplaytype());
                    }
                }
            }
        });
    }

    public void getSystemSoftwareClass(List<ClearSoftKey> softKeys, final SystemSoftwareKeyFetchLinster linster) {
        // Id 2 resolves to servant "cleanerserver" and function "getSoftClearType", the only one
        // of the three not on "info".
        WupRequest request = new WupRequest(InstalledInfoManager.REQ_SOFTWARE_CLASS,
                new WupParam(WupConfig.getServantName(InstalledInfoManager.REQ_SOFTWARE_CLASS),
                        WupConfig.getFuncName(InstalledInfoManager.REQ_SOFTWARE_CLASS)));
        request.requestData.put("phonetype", this.mWupSessionHelper.getPhoneType());
        request.requestData.put("userinfo", this.mWupSessionHelper.getUserInfo());
        CSGetSoftClearType csGetSoftClearType = new CSGetSoftClearType();
        // The cast requires callers to pass an ArrayList; any other List throws ClassCastException
        // here, before anything is sent.
        csGetSoftClearType.vecSoftKeys = (ArrayList) softKeys;
        request.requestData.put("req", csGetSoftClearType);
        ((WupSender) PiSoftwareUninstall.getInstance().getPluginContext().getService(5)).send(request, new WupSender.Callback() {
            public void onResponse(int seqNo, WupRequest response) {
                if (seqNo == 0) {
                    // The reply struct sits under "resp", and the listener gets only its
                    // vecSoftClears list.
                    SCGetSoftClearType clearTypes = (SCGetSoftClearType) response.responseData.c("resp", new SCGetSoftClearType());
                    // Nothing is reported when either the listener or the decoded struct is null.
                    if (linster != null && clearTypes != null) {
                        linster.onReceive(clearTypes.vecSoftClears);
                    }
                }
            }
        });
    }
}
