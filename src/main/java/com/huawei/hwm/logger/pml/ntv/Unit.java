/*
 * Holds a unit's name and its content, with null standing for empty content; is_null tests for
 * that case.
 */
package com.huawei.hwm.logger.pml.ntv;

/**
 * One PML unit, <name>value</name>. A unit with empty content has no value.
 */
public class Unit {

	private final String name_;
	private final String value_;

	public Unit(String _name, String _value) {
		name_ = _name;
		value_ = _value;
	}

	public String name() {
		return name_;
	}

	public String valueString() {
		return value_;
	}

	public boolean is_null() {
		return value_ == null;
	}
}
