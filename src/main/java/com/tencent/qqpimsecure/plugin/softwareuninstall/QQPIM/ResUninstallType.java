/*
 * Reply struct pairing a SoftKey at tag 0 with an int uninstall type at tag 1. Both constructors
 * and readFrom go through the setters. equals compares both fields through JceUtil, and display
 * writes nothing.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;
import tcs.JceUtil;
import tcs.SoftKey;

public final class ResUninstallType extends JceStruct implements Cloneable
{

	public ResUninstallType()
	{
		// Re-applies the field defaults through the setters: softKey stays null and uninstalltype
		// stays 0.
		setSoftKey(this.softKey);
		setUninstalltype(this.uninstalltype);
	}
	public ResUninstallType(SoftKey softKey,int uninstalltype)
	{
		setSoftKey(softKey);
		setUninstalltype(uninstalltype);
	}
	@Override
	public String className()
	{
		return "QQPIM.ResUninstallType";
	}


	@Override
	public String fullClassName()
	{
		return "QQPIM.ResUninstallType";
	}

	public void setSoftKey(SoftKey softKey) 
	{
		this.softKey = softKey;
	}

	public SoftKey getSoftKey() 
	{
		return this.softKey;
	}

	public void setUninstalltype(int uninstalltype) 
	{
		this.uninstalltype = uninstalltype;
	}

	public int getUninstalltype() 
	{
		return this.uninstalltype;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null) 
		{
			return false;
		}

		ResUninstallType t = (ResUninstallType) o;
		// Two replies are equal only when both the key and the type match.
		return (JceUtil.equals(this.softKey, t.softKey) && JceUtil.equals(
			this.uninstalltype, t.uninstalltype));
	}

	@Override
	public int hashCode() 
	{
		try 
		{
			throw new Exception("Need define key first!");
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object clone() 
	{
		Object o = null;
		try
		{
			o = super.clone();
		} catch (CloneNotSupportedException e) 
		{
			assert (false);
		}
		return o;
	}
	public SoftKey softKey        = null;

	public int uninstalltype        = 0;

	@Override
	public void writeTo(JceOutputStream jos)
	{
		// Written as tag 0 and then tag 1, the same order in which readFrom reads them.
		jos.write(this.softKey, 0);
		jos.writeInt(this.uninstalltype, 1);
	}

	static SoftKey cache_softkey = null;

	static int cache_uninstalltype;

	@Override
	public void readFrom(JceInputStream jis)
	{
		// cache_softkey is a static prototype created on the first read and shared by every
		// instance; the stream uses it to know which struct to decode at tag 0.
		if (null == cache_softkey) 
		{
			cache_softkey = new SoftKey();
		}
		setSoftKey((SoftKey)jis.read(cache_softkey, 0, true));
		// Both tags are read with the flag true, as in SoftClear and ClearSoftKey.
		setUninstalltype(jis.readInt(this.uninstalltype, 1, true));
	}

	@Override
	public void display(StringBuilder sb,int indentLevel)
	{
	}


}
