/*
 * A checked exception that the parser throws, with a message naming what is wrong with the bytes.
 */
package com.huawei.hwm.logger.nbr;

/**
 * Bytes that do not parse, or a value that cannot be decoded.
 */
public class CodecException extends Exception {

	private static final long serialVersionUID = 1L;

	public CodecException(String _msg) {
		super(_msg);
	}
}
