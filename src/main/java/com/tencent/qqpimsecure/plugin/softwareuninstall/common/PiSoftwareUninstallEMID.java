/*
 * Holds one integer ID constant; interface fields are implicitly public static final.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.common;

public interface PiSoftwareUninstallEMID {
    int EMID_Secure_Software_Uninstall_Software_Show = 261591;
}
