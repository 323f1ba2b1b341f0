/*
 * Lets Dumper.write hand a value the Dumper so that the value writes its own lines.
 */
package com.huawei.hwm.logger.util;

/**
 * Something that can write itself into a Dumper.
 */
public interface Dumpable {
	public void dump(Dumper _os);
}
