/*
 * Callback for the uninstall-check reply, receiving the decoded list of ResUninstallType entries.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

import com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM.ResUninstallType;

import java.util.ArrayList;

public interface SystemSoftwareInfoLinster {
    void onReceive(ArrayList<ResUninstallType> arrayList);
}
