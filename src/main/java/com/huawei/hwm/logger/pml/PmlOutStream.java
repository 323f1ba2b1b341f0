/*
 * Appends <name>value</name> for each write, in call order, and toPml returns everything written
 * so far.
 */
package com.huawei.hwm.logger.pml;

/**
 * Writes units as PML text that PmlInStream reads back.
 */
public class PmlOutStream {

	private final StringBuilder pml_ = new StringBuilder();

	public void write(String _name, Object _value) {
		// A null value appends the text null, which PmlInStream reads back as that string and not
		// as an empty unit.
		pml_.append('<').append(_name).append('>').append(_value).append("</").append(_name).append('>');
	}

	public String toPml() {
		return pml_.toString();
	}
}
