/*
 * Holds a byte array copied out of an istr view; getBytes hands back that array, which is empty
 * until assign runs.
 */
package com.huawei.hwm.logger.base;

/**
 * A byte buffer that holds its own copy of the bytes.
 */
public class Bytes {

	private byte[] bytes_ = new byte[0];

	public Bytes() {
	}

	public Bytes(istr _buf) {
		assign(_buf);
	}

	public void assign(istr _buf) {
		bytes_ = _buf.getBytes();
	}

	public byte[] getBytes() {
		return bytes_;
	}
}
