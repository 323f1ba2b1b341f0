/*
 * A LoggerBase whose filter is the file filter alone. write always appends the formatted record to
 * the log file, and when the switch was on at construction it also sends the record's body to
 * logcat under the record's tag.
 */
package com.huawei.hwm.logger.log;

import android.util.Log;

/**
 * Writes records to the log file and, with the log switch on, to logcat as well.
 */
public class AndroidLogger extends LoggerBase
{
	private final boolean logSwitch_;

	public AndroidLogger(boolean logSwitch)
	{
		logSwitch_ = logSwitch;
	}

	@Override
	public boolean isLoggable(String tag, LogLevel level)
	{
		return isFileLoggable(tag, level);
	}

	@Override
	public void write(Logger logger)
	{
		writeLogFile(logger.tag_, logger.level_, logger.toString());

		if (logSwitch_)
		{
			// JS and OUT have no logcat priority of their own and go out at INFO.
			int priority = logger.level_.value() > LogLevel.ASSERT.value() ? Log.INFO : logger.level_.value();
			// Logcat receives body() rather than the toString() text that the file gets.
			Log.println(priority, logger.tag_, logger.body());
		}
	}
}
