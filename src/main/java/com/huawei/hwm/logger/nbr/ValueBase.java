/*
 * Holds one node of the parsed tree: a constructor sets one of string_ and list_ and leaves the
 * other null. get searches the list by tag. dump writes a string as hex and a list as a nested
 * block through Dumper, and it recurses because each item's ValueBase is itself Dumpable.
 */
package com.huawei.hwm.logger.nbr;

import com.huawei.hwm.logger.base.istr;
import com.huawei.hwm.logger.util.Dumpable;
import com.huawei.hwm.logger.util.Dumper;

import java.util.List;

/**
 * A parsed value: either a string, whose payload is a view of the bytes, or a list of tagged
 * items.
 */
public class ValueBase implements Dumpable {

	private final istr string_;
	private final List<ValueItem> list_;

	public ValueBase(istr _string) {
		string_ = _string;
		list_ = null;
	}

	public ValueBase(List<ValueItem> _list) {
		string_ = null;
		list_ = _list;
	}

	/**
	 * On a list, the value of the first item with that tag; else null.
	 */
	public ValueBase get(int _tag) {
		// A string value has no items, so get returns null for it just as it does for a missing
		// tag.
		if (list_ != null) {
			for (ValueItem vi : list_) {
				// With duplicate tags, only the first match counts.
				if (vi.tag() == _tag)
					return vi.value();
			}
		}
		return null;
	}

	public istr value_string() {
		return string_;
	}

	public List<ValueItem> value_list() {
		return list_;
	}

	@Override
	public void dump(Dumper _os) {
		if (list_ == null) {
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < string_.len(); i++)
				hex.append(String.format("%02x", string_.get(i) & 0xff));
			_os.write("string", "[" + hex + "]");
			return;
		}

		_os.enter("list");
		for (ValueItem vi : list_)
			_os.write(String.valueOf(vi.tag()), vi.value());
		_os.leave();
	}
}
