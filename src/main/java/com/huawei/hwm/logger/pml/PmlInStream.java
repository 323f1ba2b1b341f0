/*
 * Splits PML text into Unit objects at construction by matching UNIT again and again from where
 * the last match ended. Lookups by name are then served from the kept list. The text must be units
 * from end to end, so any stray character fails the whole parse.
 */
package com.huawei.hwm.logger.pml;

import com.huawei.hwm.logger.pml.ntv.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads PML text: a sequence of units <name>value</name>, white space between units ignored,
 * e.g. <all>INFO</all><default>WARN</default><ECS>DEBUG</ECS>.
 */
public class PmlInStream {

	/**
	 * A name is one or more characters other than angle brackets, slash and white space. The
	 * content may not contain '<', and backreference 1 makes the closing tag repeat the name, so
	 * <a>x</b> fails.
	 */
	private static final Pattern UNIT = Pattern.compile("\\s*<([^<>/\\s]+)>([^<]*)</\\1>\\s*");

	private final List<Unit> children_ = new ArrayList<Unit>();

	/**
	 * @throws IllegalArgumentException when the text is not a sequence of units
	 */
	public PmlInStream(String _pml) {
		Matcher m = UNIT.matcher(_pml);
		// Each turn starts where the previous match ended. Every match is at least <x></x>, so the
		// loop always advances, and empty text gives no units.
		for (int pos = 0; pos < _pml.length(); pos = m.end()) {
			// region together with lookingAt anchors the match at pos, so skipped text is an error
			// instead of being passed over as find would do.
			m.region(pos, _pml.length());
			if (!m.lookingAt())
				throw new IllegalArgumentException("invalid pml at " + pos + ": " + _pml);

			String value = m.group(2);
			// Empty content, as in <quiet></quiet>, becomes a null value.
			children_.add(new Unit(m.group(1), value.isEmpty() ? null : value));
		}
	}

	/**
	 * The first unit of that name, null when there is none.
	 */
	public Unit get(String _name) {
		for (Unit u : children_) {
			// With duplicate names, the first one wins.
			if (u.name().equals(_name))
				return u;
		}
		return null;
	}

	public List<Unit> children() {
		return children_;
	}
}
