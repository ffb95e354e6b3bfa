/*
 * Pairs a ClearSoftKey at tag 0 with an int clear type at tag 1; it is the element type of the
 * SCGetSoftClearType list.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;

public final class SoftClear extends JceStruct
{

	public SoftClear() {
	}
	
	public SoftClear(ClearSoftKey softKey, int softClearType) {
		this.softKey = softKey;
		this.softClearType = softClearType;
	}

	public ClearSoftKey softKey        = null;
	public int softClearType        = 0;
	@Override
	public void writeTo(JceOutputStream jos)
	{
		jos.write(softKey, 0);
		jos.writeInt(softClearType, 1);
	}

	static ClearSoftKey cache_softKey;

	static int cache_softClearType;

	@Override
	public void readFrom(JceInputStream jis)
	{
		// The static ClearSoftKey prototype is created once and reused for every read.
		if (null == cache_softKey) {
		cache_softKey = new ClearSoftKey();
		}
		softKey = (ClearSoftKey)jis.read(cache_softKey, 0, true);
		// The current softClearType, which is 0 on a new object, is passed in alongside tag 1 and
		// the flag true.
		softClearType = jis.readInt(softClearType, 1, true);
	}

}
