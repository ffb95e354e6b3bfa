/*
 * Callback for the display-check reply, receiving the display type as an int.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.wupsession;

public interface SystemTabDisplayLinster {
    void onReceive(int displayType);
}
