/*
 * Holds helpers shared by the binary codec: a charset name for text and a reader that turns a byte
 * view into a signed integer.
 */
package com.huawei.hwm.logger.nbr;

import com.huawei.hwm.logger.base.istr;

public class BinaryStream {

	public static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * The bytes of the view as a big-endian two's complement integer of 1 to 8 bytes.
	 */
	public static long readInt(istr _buf) {
		// The first byte keeps its sign, and later bytes are masked to 0..255 before being shifted
		// in; e.g. ff fe gives -1, then -2.
		long v = _buf.get(0);
		for (int i = 1; i < _buf.len(); i++) {
			v = (v << 8) | (_buf.get(i) & 0xff);
		}
		return v;
	}
}
