/*
 * Holds the plugin's string and int constants; the recycle view id is derived from the private
 * command base plus an offset.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall;

public class PiUninstallConstID {
	public static final String KM_CERTMD5 = "191240FCB048127DB9110D1B30537FDE";
	public static final String KM_EXCHANGE_CODE_KEY = "km_exchange_code";
	private static final int BASE_CMD_ID = 0x00990000;

	public interface ViewId {
		/* 软件管理 */
		public static final int SOFTWATE_UNINSTALL_RECYCLE_VIEW = BASE_CMD_ID + 0x14; // 0x00990014
	}

	// Root能力标示开始1 << 28
	public static final int KM_ROOT_FLAG = 0x10000001;
	public static final String KING_ROOT_PACKAGE = "com.kingroot.master";
}
