/*
 * Callback for the clear-type reply, receiving the SoftClear list from the response struct.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.SoftClear;

import java.util.ArrayList;

public interface SystemSoftwareKeyFetchLinster {
    void onReceive(ArrayList<SoftClear> arrayList);
}
