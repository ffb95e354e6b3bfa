package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;

/**
 * Key for one app: tag 0 is the package name, tag 1 the certificate MD5 (kept in appName).
 */
public final class ClearSoftKey extends JceStruct
{

	public ClearSoftKey() 
	{
	}
	
	public ClearSoftKey(String packageName, String appName) {
		this.packageName = packageName;
		this.appName = appName;
	}

	public String packageName        = "";
	public String appName        = "";
	@Override
	public void writeTo(JceOutputStream jos)
	{
		// Tag numbers fix the wire layout; reorder or renumber them only together with readFrom
		// and the peer.
		jos.writeString(packageName, 0);
		jos.writeString(appName, 1);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		// Both tags are required when reading.
		packageName = jis.readString(0,true);
		appName = jis.readString(1,true);
	}

}
