/*
 * Describes a window of a shared byte array by position and length without copying it. get indexes
 * from the window's start, and getBytes copies the window out.
 */
package com.huawei.hwm.logger.base;

import java.util.Arrays;

/**
 * A read-only view of len bytes of a buffer, starting at pos.
 */
public class istr {

	private final byte[] buf_;
	private final int pos_;
	private final int len_;

	public istr(byte[] _buf) {
		// Views the whole array.
		this(_buf, 0, _buf.length);
	}

	public istr(byte[] _buf, int _pos, int _len) {
		buf_ = _buf;
		pos_ = _pos;
		len_ = _len;
	}

	/**
	 * The byte at offset _i from pos.
	 */
	public byte get(int _i) {
		return buf_[pos_ + _i];
	}

	public boolean empty() {
		return len_ == 0;
	}

	public byte[] buf() {
		return buf_;
	}

	public int pos() {
		return pos_;
	}

	public int len() {
		return len_;
	}

	/**
	 * A copy of the viewed bytes.
	 */
	public byte[] getBytes() {
		// Copies from pos up to, but not including, pos + len; e.g. pos 2 and len 3 yield bytes 2,
		// 3 and 4.
		return Arrays.copyOfRange(buf_, pos_, pos_ + len_);
	}
}
