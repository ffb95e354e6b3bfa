/*
 * Reply struct holding one int display type at Jce tag 0, defaulting to 0. Both constructors and
 * readFrom set it through setDisplaytype; equals compares only this field, and display writes
 * nothing.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

import tcs.JceInputStream;
import tcs.JceOutputStream;
import tcs.JceStruct;
import tcs.JceUtil;

public final class ResDisplayType extends JceStruct implements Cloneable
{

	public ResDisplayType()
	{
		// Passes the field's own default back through the setter, so a new object keeps 0.
		setDisplaytype(this.displaytype);
	}
	
	public ResDisplayType(int displaytype)
	{
		setDisplaytype(displaytype);
	}
	
	@Override
	public String className()
	{
		// className and fullClassName return the same qualified name.
		return "QQPIM.ResDisplayType";
	}


	@Override
	public String fullClassName()
	{
		return "QQPIM.ResDisplayType";
	}

	public void setDisplaytype(int displaytype) 
	{
		this.displaytype = displaytype;
	}

	public int getDisplaytype() 
	{
		return this.displaytype;
	}

	@Override
	public boolean equals(Object o)
	{
		if (o == null) 
		{
			return false;
		}

		ResDisplayType t = (ResDisplayType) o;
		return JceUtil.equals(this.displaytype, t.displaytype);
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
	public int displaytype        = 0;

	@Override
	public void writeTo(JceOutputStream jos)
	{
		// Tag 0 here must match the tag that readFrom reads.
		jos.writeInt(this.displaytype, 0);
	}

	static int cache_displaytype;

	@Override
	public void readFrom(JceInputStream jis)
	{
		// The current value is handed to readInt together with tag 0 and the flag true.
		setDisplaytype(jis.readInt(this.displaytype, 0, true));
	}

	@Override
	public void display(StringBuilder sb,int indentLevel)
	{
	}


}
