/*
 * Accumulates text in one StringBuilder through chained p calls, each appending a value's string
 * form. end returns everything built so far without clearing it.
 */
package com.huawei.hwm.logger.base;

/**
 * Builds a text by appending values: StringOutStream.begin().p("a").p(1).nl().end().
 */
public class StringOutStream {

	private final StringBuilder buffer_ = new StringBuilder();

	public static StringOutStream begin() {
		return new StringOutStream();
	}

	public <T> StringOutStream p(T _v) {
		// T erases to Object, so append(Object) runs and a null value appends the text null.
		buffer_.append(_v);
		return this;
	}

	public StringOutStream nl() {
		return p('\n');
	}

	public String end() {
		return buffer_.toString();
	}

	@Override
	public String toString() {
		return end();
	}
}
