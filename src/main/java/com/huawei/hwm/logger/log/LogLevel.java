/*
 * Gives each level a fixed integer so that filtering compares value() numbers. get resolves a name
 * by scanning every level.
 */
package com.huawei.hwm.logger.log;

/**
 * The levels of a record. VERBOSE to ASSERT carry the priorities of android.util.Log, JS and OUT
 * rank above them. A record is kept when its value is at or above the threshold's value.
 */
public enum LogLevel
{
	VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), ASSERT(7), JS(8), OUT(9);

	private final int value_;

	LogLevel(int _value)
	{
		value_ = _value;
	}

	public int value()
	{
		return value_;
	}

	/**
	 * The level of the given name in any case, null for an unknown name.
	 *
	 * @param _name level name
	 */
	public static LogLevel get(String _name)
	{
		// equalsIgnoreCase is false for a null argument, so get(null) returns null.
		for (LogLevel level : values())
		{
			if (level.name().equalsIgnoreCase(_name)) {return level;}
		}
		return null;
	}
}
