/*
 * Two-string key that is read and written as a Jce struct; both fields start as empty strings, and
 * readFrom reads both tags with the flag true.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;

/**
 * Key for one app: tag 0 is the package name, tag 1 the certificate MD5.
 */
public final class ClearSoftKey extends JceStruct
{

	public ClearSoftKey() 
	{
	}
	
	public ClearSoftKey(String packageName, String certMd5) {
		this.packageName = packageName;
		this.certMd5 = certMd5;
	}

	public String packageName        = "";
	public String certMd5        = "";
	@Override
	public void writeTo(JceOutputStream jos)
	{
		// The write order and tags must stay in step with readFrom, or the other side reads the
		// wrong field.
		jos.writeString(packageName, 0);
		jos.writeString(certMd5, 1);
	}

	@Override
	public void readFrom(JceInputStream jis)
	{
		packageName = jis.readString(0,true);
		certMd5 = jis.readString(1,true);
	}

}
