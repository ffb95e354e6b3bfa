/*
 * Enum-like class with two instances, each holding an int value and a name, plus int constants
 * that match those values. The private constructor stores each instance in VALUES at its index,
 * and both convert methods scan that array in creation order.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.QQPIM;

public final class EDisplayType {

	public static final int _EDT_No = 0;

	public static final int _EDT_Yes = 1;

	/**
	 * return an EDisplayType
	 */
	public static EDisplayType convert(int value) {
		// Linear search by value: convert(1) returns EDT_Yes, while an unknown value such as 5
		// fails the assert when assertions are on and otherwise returns null.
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
	 * return an EDisplayType
	 */
	public static EDisplayType convert(String s) {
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

	/**
	 * VALUES must be declared before the instances so that the array exists when their
	 * constructors write into it.
	 */
	private static EDisplayType[] VALUES = new EDisplayType[2];

	/**
	 * EDT_No的实例对象
	 */
	public static final EDisplayType EDT_No = new EDisplayType(0, 0, "EDT_No");

	/**
	 * EDT_Yes的实例对象
	 */
	public static final EDisplayType EDT_Yes = new EDisplayType(1, 1, "EDT_Yes");


	// 私有变量
	private String name = new String();
	private int value   = 0;
	private EDisplayType(int index, int value, String name) {
		this.name = name;
		this.value = value;
		VALUES[index] = this;
	}

}
