/*
 * Offers an emptiness test for strings that treats null as empty.
 */
package com.huawei.hwm.logger.util;

public final class Util {

	private Util() {
	}

	public static boolean empty(String _s) {
		return _s == null || _s.isEmpty();
	}
}
