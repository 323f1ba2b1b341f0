package com.huawei.hwm.logger.log;

/**
 * This class helps printing the debug UI log with customized user id. <br>
 * In some cases, we must print the debug information of a specific user rather than all the users information.
 * As a result, we provide methods to let application developers to set a user and automatically attach it before the log message. <br>
 * First, call the method 'setUser' only once. Then call LogUI to print debug information.
 *
 */
public final class LogUI
{
	/**
	 * custom user id.
	 */
	private final static StringBuffer USER = new StringBuffer("");
	/**
	 * Log TAG name.
	 */
	private final static String TAG = LogUI.class.getSimpleName();

	private LogUI() { }

	/**
	 * Log entry for the LogUI.
	 */
	private final static LogEx LOG = new LogEx(TAG);

	/**
	 * Set the custom user id.
	 *
	 * @param user user id
	 */
	public static void setUser(String user)
	{
		// Clearing first replaces the previous user rather than adding to it.
		// StringBuffer.append(null) appends the text "null", so setUser(null) gives a "[null]"
		// prefix. Only an empty string removes the prefix.
		USER.setLength(0);
		USER.append(user);
	}

	/**
	 * debug log.
	 *
	 * @param strlog debug log message
	 */
	public static void d(String strlog)
	{
		// With user "u1" and message "join" the logged text is "[u1]join". An empty user leaves
		// the message unchanged.
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		// The frames are LogEx.d, this method, then its caller, so the recorded location is the
		// code that called LogUI, not LogUI itself.
		LOG.d(strlog);
	}

	/**
	 * error log.
	 *
	 * @param strlog error log message
	 */
	public static void e(String strlog)
	{
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		LOG.e(strlog);
	}

	/**
	 * information log.
	 *
	 * @param strlog information log message
	 */
	public static void i(String strlog)
	{
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		LOG.i(strlog);
	}

	/**
	 * verbose log.
	 *
	 * @param strlog verbose log message
	 */
	public static void v(String strlog)
	{
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		LOG.v(strlog);
	}

	/**
	 * warning log.
	 *
	 * @param strlog warning log message
	 */
	public static void w(String strlog)
	{
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		LOG.w(strlog);
	}

	/**
	 * javascript log.
	 *
	 * @param strlog javascript log message
	 */
	public static void j(String strlog)
	{
		strlog = null == USER || USER.length() == 0 ? strlog : ("[" + USER.toString() + "]" + strlog);
		LOG.j(strlog);
	}
}
