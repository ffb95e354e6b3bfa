/*
 * Request body that carries a list of ClearSoftKey entries at tag 0.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import java.util.ArrayList;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;

public final class CSGetSoftClearType extends JceStruct
{

	public CSGetSoftClearType() {
	}
	
	public CSGetSoftClearType(ArrayList<ClearSoftKey> vecSoftKeys) {
		this.vecSoftKeys = vecSoftKeys;
	}

	public ArrayList<ClearSoftKey> vecSoftKeys        = null;
	@Override
	public void writeTo(JceOutputStream jos)
	{
		// A null list writes nothing, so tag 0 is absent from the output.
		if (null != vecSoftKeys) {
		jos.write(vecSoftKeys, 0);
		}
	}

	static ArrayList<ClearSoftKey> cache_vecSoftKeys;

	@Override
	public void readFrom(JceInputStream jis)
	{
		// The static one-element prototype list is built on the first read and shared by all
		// instances; its ClearSoftKey tells the stream which element type to decode.
		if (null == cache_vecSoftKeys) {
		cache_vecSoftKeys = new ArrayList<ClearSoftKey>();
		ClearSoftKey v = new ClearSoftKey();
		cache_vecSoftKeys.add(v);
		}
		vecSoftKeys = (ArrayList<ClearSoftKey>) jis.read(cache_vecSoftKeys, 0, false);
	}

}
