package com.huawei.hwm.logger.log;

import android.text.TextUtils;

import java.io.File;

/**
 * This class provides some static methods to redirect log file to new directory.
 *
 * @see LoggerBase
 * @see Logger
 */
public final class LogUtil
{
	/**
	 * ECS logfile name.
	 */
	private static final String ECS_LOG_FILENAME = "/meeting.txt";

	/**
	 * initECSLog method is used to redirect log file to new directory,
	 * the log entry remains unchanged(means the default log entry).
	 */
	public static void initECSLog(boolean logSwitch, String path, String name, int maxSize)
	{
		// No logger may exist yet. Such a message still counts as loggable, is queued, and is
		// written once a default logger is set.
		LogUI.i("start initECSLog. path: " + path);
		// In this kind of initialization, only two backup files are kept by default
		initLogcatEcs(logSwitch, path, name, maxSize, 2);
	}

	/**
	 * initECSLog method is used to redirect log file to new directory,
	 * the log entry remains unchanged(means the default log entry).
	 */
	public static void initECSLog(boolean logSwitch, String path, String name, int maxSize, int maxBakFileNumber)
	{
		LogUI.i("start initECSLog. path: " + path + " name:" + name);
		initLogcatEcs(logSwitch, path, name, maxSize, maxBakFileNumber);
	}

	/**
	 * Common initialization of the logger.
	 */
	private static void initLogcatEcs(boolean logSwitch, String path, String name, int maxSize, int maxBakFileNumber)
	{
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {return;}

		File file = new File(path);
		// This is plain concatenation, so path must end with a separator: "/sdcard/log/" gives
		// "/sdcard/log/fr_exception/". This call also creates path. It returns false when the
		// directory already exists.
		File excFile = new File(path + "fr_exception/");
		if (!excFile.mkdirs()) {LogUI.e("make fr_exception failed.");}

		if (!file.isDirectory())
		{
			try
			{
				if (!file.mkdirs()) {return;}
			}
			catch (SecurityException e)
			{
				LogUI.e("logcat ecs error.");
				return;
			}
		}

		// if the default logger is not set,set it
		if (null == Logger.getLogger())
		{
			// Only the first call sets up the default logger. Size and backup limits passed later
			// do not reach it.
			Logger.setLogger(new AndroidLogger(logSwitch));
			Logger.setMaxLogFileSize(maxSize);
			Logger.setMaxLogBakFileNumber(maxBakFileNumber);
		}

		// if the log file name appointed is not exist,start a new logger
		if (null != name && null == Logger.getLogger(name))
		{
			// A logger already registered under this name keeps its earlier file and limits.
			LoggerBase namedLogger = new AndroidLogger(logSwitch);
			namedLogger.setLogFile(path + "/" + name);
			namedLogger.setMaxLogFileSize(maxSize);
			namedLogger.setMaxLogBakFileNumber(maxBakFileNumber);
			Logger.setLogger(name, namedLogger);
		}

		// When on, both loggers write path + "/" + name at DEBUG. For example, "/sdcard/log/" and
		// "a.txt" give "/sdcard/log//a.txt". When off, the default logger writes path +
		// "/meeting.txt" at INFO.
		if (logSwitch)
		{
			Logger.setLogFile(path + "/" + name);
			Logger.setLogLevel(LogLevel.DEBUG);
			LogUI.i("set Logcat ECS DEBUG");
		}
		else
		{
			Logger.setLogFile(path + ECS_LOG_FILENAME);
			Logger.setLogLevel(LogLevel.INFO);
			LogUI.i("set Logcat ECS ERROR");
		}
	}
}
