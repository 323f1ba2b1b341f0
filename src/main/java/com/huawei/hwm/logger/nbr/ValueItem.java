/*
 * Pairs the 4-byte tag read from a list with the value that followed it; both are fixed at
 * construction.
 */
package com.huawei.hwm.logger.nbr;

/**
 * One item of a list value: a tag and its value.
 */
public class ValueItem {

	private final int tag_;
	private final ValueBase value_;

	public ValueItem(int _tag, ValueBase _value) {
		tag_ = _tag;
		value_ = _value;
	}

	public int tag() {
		return tag_;
	}

	public ValueBase value() {
		return value_;
	}
}
