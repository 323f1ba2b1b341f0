/*
 * Types that encode themselves to, and decode themselves from, binary streams.
 */
package com.huawei.hwm.logger.nbr;

import com.huawei.hwm.logger.util.Dumpable;

public interface BinaryCodecInterface extends Dumpable {
	public void encode(BinaryOutStream _bos);
	public void decode(BinaryInStream _bis) throws CodecException;
}
