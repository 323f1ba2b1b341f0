package com.huawei.hwm.logger.nbr;

/**
 * The stream that BinaryCodecInterface.encode writes to. Nothing here encodes yet, so it has no
 * members.
 */
public class BinaryOutStream {
}
