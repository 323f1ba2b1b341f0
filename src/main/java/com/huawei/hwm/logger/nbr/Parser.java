/*
 * Walks a byte view with a cursor pos_ and a limit end_ and reads one value recursively. take
 * hands out bounded slices and advances the cursor, int32 reads lengths and tags through
 * BinaryStream, and value builds the ValueBase tree. Inside a list, end_ is narrowed to that
 * list's payload so that a nested item cannot read past its parent, and it is restored on the way
 * out. from runs this once and requires the cursor to finish exactly at the end.
 */
package com.huawei.hwm.logger.nbr;

import com.huawei.hwm.logger.base.istr;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the tagged binary format. A value is one kind byte, a 4-byte big-endian length N, then N
 * payload bytes:
 * <ul>
 * <li>kind 0, a string: the payload is its bytes. An integer is 1 to 8 bytes, big-endian two's
 * complement; a boolean is its first byte, non-zero for true; text is UTF-8.</li>
 * <li>kind 1, a list: the payload is a sequence of items, each a 4-byte big-endian tag followed by
 * a value. A collection is a list whose items hold the elements; a map entry is a list with the
 * key under tag 1 and the value under tag 2.</li>
 * </ul>
 */
public final class Parser {

	private static final int KIND_STRING = 0;
	private static final int KIND_LIST = 1;

	private final byte[] buf_;
	private int pos_;
	private int end_;

	private Parser(istr _buf) {
		buf_ = _buf.buf();
		pos_ = _buf.pos();
		end_ = _buf.pos() + _buf.len();
	}

	/**
	 * Reads one value that spans the whole buffer.
	 *
	 * @throws CodecException on a short buffer, an unknown kind or bytes left over
	 */
	public static ValueBase from(istr _buf) throws CodecException {
		Parser p = new Parser(_buf);
		ValueBase v = p.value();
		// e.g. bytes 0 0 0 0 0 9 parse as an empty string and leave one stray byte, giving "1
		// bytes left over".
		if (p.pos_ != p.end_)
			throw new CodecException((p.end_ - p.pos_) + " bytes left over");
		return v;
	}

	private ValueBase value() throws CodecException {
		istr kind = take(1);
		int len = int32();
		istr payload = take(len);
		if (kind.get(0) == KIND_STRING)
			return new ValueBase(payload);
		if (kind.get(0) != KIND_LIST)
			throw new CodecException("unknown kind " + kind.get(0));

		List<ValueItem> items = new ArrayList<ValueItem>();
		// Saves the outer limit. Nested calls narrow and restore their own limits, so it is put
		// back after the loop for the caller.
		int end = end_;
		// take already moved the cursor past the payload; it is rewound to the payload's start so
		// the items inside can be parsed.
		pos_ = payload.pos();
		// Items may not extend past the list payload; e.g. a list of length 3 whose first item
		// needs a 4-byte tag fails in take.
		end_ = pos_ + len;
		// A payload of length 0 yields a list with no items.
		while (pos_ < end_) {
			int tag = int32();
			items.add(new ValueItem(tag, value()));
		}
		end_ = end;
		return new ValueBase(items);
	}

	private int int32() throws CodecException {
		// Casting the signed 4-byte reading to int keeps the sign, so a length with the top bit
		// set is negative and take rejects it.
		return (int) BinaryStream.readInt(take(4));
	}

	private istr take(int _len) throws CodecException {
		// Comparing with end_ - pos_ rather than computing pos_ + _len keeps a large length from
		// overflowing int.
		if (_len < 0 || _len > end_ - pos_)
			throw new CodecException("short buffer: " + _len + " bytes wanted, " + (end_ - pos_) + " left");
		// The slice shares buf_; no bytes are copied.
		istr s = new istr(buf_, pos_, _len);
		pos_ += _len;
		return s;
	}
}
