/*
 * Public entry point for three server queries about installed software. init builds the
 * implementation and registers it through setImpl. Each query then forwards to that implementation
 * with its listener. A query is skipped, and no listener is ever called, when isExpired() reports
 * true, so callers must not wait on a reply in that state.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import android.content.Context;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ClearSoftKey;

import java.util.List;

import tcs.BaseManagerProxy;
import tcs.SoftKey;

public class InstalledInfoManager extends BaseManagerProxy {
    public static final String JCE_EXPAND_KEY = "expand";
    public static final int REQ_DISPLAY_TAB = 1;
    public static final int REQ_SOFTWARE_CLASS = 2;
    public static final int REQ_SOFTWARE_INFO = 0;
    private InstalledInfoManagerImpl mImpl;

    /**
     * Must run before any query; until it does, mImpl is null and a forwarded call throws
     * NullPointerException.
     */
    public void init(Context context) {
        this.mImpl = new InstalledInfoManagerImpl();
        this.mImpl.init(context);
        setImpl(this.mImpl);
    }

    public void getSystemSoftwareInfo(List<SoftKey> softKeys, SystemSoftwareInfoLinster systemSoftwareInfoLinster) {
        if (!isExpired()) {
            this.mImpl.getSystemSoftwareInfo(softKeys, systemSoftwareInfoLinster);
        }
    }

    public void getSystemSoftwareDisplay(SystemTabDisplayLinster systemTabDisplayLinster) {
        if (!isExpired()) {
            this.mImpl.getSystemSoftwareDisplay(systemTabDisplayLinster);
        }
    }

    public void getSystemSoftwareClass(List<ClearSoftKey> clearSoftKeys, SystemSoftwareKeyFetchLinster systemSoftwareKeyFetchLinster) {
        if (!isExpired()) {
            this.mImpl.getSystemSoftwareClass(clearSoftKeys, systemSoftwareKeyFetchLinster);
        }
    }
}
