/*
 * Response body holding a list of SoftClear entries at tag 0, laid out the same way as
 * CSGetSoftClearType.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import java.util.ArrayList;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;

public final class SCGetSoftClearType extends JceStruct
{

	public SCGetSoftClearType() {
	}
	
	public SCGetSoftClearType(ArrayList<SoftClear> vecSoftClears) {
		this.vecSoftClears = vecSoftClears;
	}

	public ArrayList<SoftClear> vecSoftClears        = null;
	@Override
	public void writeTo(JceOutputStream jos)
	{
		// A null list writes nothing, so tag 0 is absent from the output.
		if (null != vecSoftClears) {
		jos.write(vecSoftClears, 0);
		}
	}

	static ArrayList<SoftClear> cache_vecSoftClears;

	@Override
	public void readFrom(JceInputStream jis)
	{
		// The one-element prototype list is made on the first read and kept static; its SoftClear
		// element sets the element type the stream decodes.
		if (null == cache_vecSoftClears) {
		cache_vecSoftClears = new ArrayList<SoftClear>();
		SoftClear v = new SoftClear();
		cache_vecSoftClears.add(v);
		}
		vecSoftClears = (ArrayList<SoftClear>) jis.read(cache_vecSoftClears, 0, false);
	}

}
