/*
 * Accumulates lines in one buffer and indents each by two spaces per current depth. enter and
 * leave must be paired to keep the depth balanced.
 */
package com.huawei.hwm.logger.util;

/**
 * Builds an indented text dump: enter opens a block, write adds a named value, leave closes the
 * block. A Dumpable value dumps itself one level in.
 */
public class Dumper {

	private final StringBuilder text_ = new StringBuilder();
	private int depth_ = 0;

	public void enter(String _name) {
		line(_name + " {");
		++depth_;
	}

	public void write(String _name, Object _value) {
		if (_value instanceof Dumpable) {
			line(_name + " =");
			// The nested value is written one level deeper, and the depth is restored afterwards
			// so that the caller's indentation is unchanged.
			++depth_;
			((Dumpable) _value).dump(this);
			--depth_;
		} else {
			line(_name + " = " + _value);
		}
	}

	public void leave() {
		--depth_;
		line("}");
	}

	private void line(String _s) {
		for (int i = 0; i < depth_; i++)
			text_.append("  ");
		text_.append(_s).append('\n');
	}

	@Override
	public String toString() {
		return text_.toString();
	}
}
