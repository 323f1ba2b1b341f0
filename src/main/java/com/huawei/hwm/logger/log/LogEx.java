package com.huawei.hwm.logger.log;

/**
 * This class logs the messages of the locations where it is referred in code.
 * In order to use this class easily, we convert the method 'begin' into leveled logger functions such as 'd', 'e', 'i', 'v', 'w', and 'j'.
 * If we log the messages by using LogEx,
 * the LogEx will add the function name, file name and the line number at the log files.
 *
 * @see Logger
 */
public final class LogEx
{
	/**
	 * LogEx's tag
	 */
	private String logTag = null;

	/**
	 * Constructor with a tag.
	 *
	 * @param tag tag
	 */
	public LogEx(String tag)
	{
		// A null tag is allowed. Logger.begin replaces it with DEFAULT_TAG.
		logTag = tag;
	}

	/**
	 * debug log.
	 *
	 * @param strlog debug log message
	 */
	public void d(String strlog)
	{
		// Each method must call Logger directly. Begin records the frame two above the first frame
		// whose class name ends in LogEx as the call site, so an extra wrapper here would shift
		// the recorded location.
		Logger.beginDebug(logTag).p(strlog).end();
	}

	/**
	 * error log.
	 *
	 * @param strlog error log message
	 */
	public void e(String strlog)
	{
		Logger.beginError(logTag).p(strlog).end();
	}

	/**
	 * information log.
	 *
	 * @param strlog information log message
	 */
	public void i(String strlog)
	{
		Logger.beginInfo(logTag).p(strlog).end();
	}

	/**
	 * verbose log.
	 *
	 * @param strlog verbose log message
	 */
	public void v(String strlog)
	{
		Logger.beginVerbose(logTag).p(strlog).end();
	}

	/**
	 * warning log.
	 *
	 * @param strlog warning log message
	 */
	public void w(String strlog)
	{
		Logger.beginWarn(logTag).p(strlog).end();
	}

	/**
	 * javascript log.
	 *
	 * @param strlog javascript log message
	 */
	public void j(String strlog)
	{
		Logger.beginJs(logTag).p(strlog).end();
	}
}
