/*
 * Enum-like type with three instances, UNKNOWN, No and Yes, whose values 0, 1 and 2 match the int
 * constants. PiSoftwareUninstall compares AppInfo software types with the int _EUT_Yes, not with
 * these objects.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

public final class EUninstallType {

	public static final int _EUT_UNKNOWN = 0;

	public static final int _EUT_No = 1;

	public static final int _EUT_Yes = 2;

	/**
	 * return an EUninstallType
	 */
	public static EUninstallType convert(int value) {
		// convert(2) returns EUT_Yes; any value outside 0 to 2 fails the assert when assertions
		// are on and otherwise returns null.
		int i = 0;
		for (i = 0; i < VALUES.length; ++i) {
			if(VALUES[i].value() == value) {
				return VALUES[i];
			}
		}

		assert false;

		return null;
	}

	/**
	 * return an EUninstallType
	 */
	public static EUninstallType convert(String s) {
		// Matches the exact, case-sensitive name, e.g. "EUT_No"; a null string matches nothing and
		// leads to the same assert-or-null ending.
		int i = 0;
		for (i = 0; i < VALUES.length; ++i) {
			if(VALUES[i].toString().equals(s)) {
				return VALUES[i];
			}
		}

		assert false;

		return null;
	}

	/**
	 * get int value
	 */
	public int value() {
		return value;
	}

	/**
	 * get string value
	 */
	public String toString() {
		return name;
	}

	private static EUninstallType[] VALUES = new EUninstallType[3];

	/**
	 * EUT_UNKNOWN的实例对象
	 */
	public static final EUninstallType EUT_UNKNOWN = new EUninstallType(0, 0, "EUT_UNKNOWN");

	/**
	 * EUT_No的实例对象
	 */
	public static final EUninstallType EUT_No = new EUninstallType(1, 1, "EUT_No");

	/**
	 * EUT_Yes的实例对象
	 */
	public static final EUninstallType EUT_Yes = new EUninstallType(2, 2, "EUT_Yes");


	// 私有变量
	private String name = new String();
	private int value   = 0;
	private EUninstallType(int index, int value, String name) {
		this.name = name;
		this.value = value;
		// Index and value are equal for every instance, so VALUES[v] holds the instance whose
		// value is v.
		VALUES[index] = this;
	}

}
