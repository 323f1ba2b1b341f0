package com.huawei.hwm.logger.log;

import com.huawei.hwm.logger.base.StringOutStream;
import com.huawei.hwm.logger.util.SimpleThread;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * This class provides the utility to log messages by using stream-style code. <br>
 * Logger combines the utility in LogEx to print the tags/levels/functions.  <br>
 * How to use the Logger:  <br>
 * Example 1:  <br>
 * Logger.beginError("tag").p("Log message").end();  <br>
 * Example 2:  <br>
 * Logger.error("Log message"); <br>
 * Example 3:  <br>
 * int a = 1; <br>
 * Logger.beginError("tag").p(a).end(); <br>
 * Example 4:  <br>
 * Logger.beginError().p("Log message").end();  <br>
 *
 *@see LogLevel
 *@see LoggerBase
 *@see StringOutStream
 */
public class Logger
{

	/**
	 * This is the version.
	 */
	public static String VERSION__ = "3.4.42-00" + "[20130712]";

	/**
	 * This is the copy right.
	 *
	 * @param fileOnly just get file only
	 */
	public static synchronized String copyright(boolean fileOnly)
	{
		// Holds the class lock that also guards loggerImpl_. With fileOnly set and no default
		// logger, the result is an empty string.
		StringOutStream s = StringOutStream.begin();

		if (!fileOnly)
		{
			s.p("===============================================================================\n");
			s.p("====                                                                       ====\n");
			s.p("====                    Meeting Mobile SDK for Android                   ====\n");
			s.p("====                     version ").p(VERSION__).p("                       ====\n");
			s.p("====       MIP(Mobile Interface Protocol) with MTK(Mini Tool Kit)          ====\n");
			s.p("====                 ECS(Enterprise Communication Suite)                   ====\n");
			s.p("====        Copyright (c) 2018-2020 Huawei Technologies Co., Ltd.          ====\n");
			s.p("====                         All rights reserved.                          ====\n");
			s.p("====                                                                       ====\n");
			s.p("===============================================================================");
		}

		if (null != loggerImpl_)
		{
			s.nl().p("logfile name = ").p(loggerImpl_.getLogFile());
			s.nl().p("logfile max size = ").p(loggerImpl_.getMaxLogFileSize());
		}

		return s.end();
	}

	/**
	 * DEFAULT TAG,this is used by static log functions.
	 */
	public static final String DEFAULT_TAG = "ECS";
	/**
	 * thread, output thread.
	 */
	private static LogThread thread_ = new LogThread();
	/**
	 * log implementations for current logger.
	 */
	private static LoggerBase loggerImpl_;
	/**
	 * log impl indexed by name.
	 */
	private static Map<String, LoggerBase> loggerBaseMap = new HashMap<String, LoggerBase>();

	/**
	 * Set only by setLoggerName. When null, println uses whatever default logger is current at
	 * write time.
	 */
	private LoggerBase loggerBase;

	private Logger()
	{
		// A record made by this constructor alone has a null buffer_, which marks it empty. end()
		// does not queue it, and the log thread treats it as the stop marker.
		tag_ = DEFAULT_TAG;
		level_ = null;
		time_ = 0;
		threadId_ = 0;
		threadName_ = null;
		classname_ = null;
		funcname_ = null;
		filename_ = null;
		linenum_ = 0;
		buffer_ = null;
	}

	private Logger(String _tag, LogLevel _level)
	{
		this();
		tag_ = _tag;
		level_ = _level;
	}

	/**
	 * open the logger debug.
	 */
	public static void open()
	{
		// Starts the single writer thread. Records queued earlier by end() stay in its queue until
		// then.
		if (!thread_.isAlive())
		{
			thread_.start();
		}
	}

	/**
	 * close the logger debug.
	 */
	public static void close()
	{
		// Records still queued when the thread closes are written by flush on the calling thread.
		thread_.close();
		flush();
	}

	/**
	 * flush the logger debug.
	 */
	public static void flush()
	{
		if (null != thread_)
		{
			thread_.flush();
		}
	}

	public static Logger empty()
	{
		return new Logger();
	}

	public static boolean isEmpty(Logger o)
	{
		return null == o || o.isEmpty();
	}

	public boolean isEmpty()
	{
		// A null buffer_ means the record was not loggable at begin, or it is the marker from
		// empty().
		return (null == buffer_);
	}

	/**
	 * get logger.
	 *
	 * @return LoggerBase instance
	 */
	public synchronized static LoggerBase getLogger()
	{
		return loggerImpl_;
	}

	public synchronized static LoggerBase getLogger(String name)
	{
		return loggerBaseMap.get(name);
	}

	public synchronized static void setLogger(String name, LoggerBase cfg)
	{
		// A named logger is used only by records that call setLoggerName with this name before
		// end().
		loggerBaseMap.put(name, cfg);
		open();
	}

	/**
	 * set Logger.
	 *
	 * @param cfg LoggerBase instance
	 */
	public synchronized static void setLogger(LoggerBase cfg)
	{
		// The thread is started before the banner is queued. The banner is built after loggerImpl_
		// changes, so its loggable check and file lines use the new logger.
		open();

		loggerImpl_ = cfg;

		beginInfo().nl().p(copyright(false)).end();
	}

	/**
	 * set log file name.
	 *
	 * @param logfile file name
	 */
	public synchronized static void setLogFile(String logfile)
	{
		// Throws IllegalArgumentException before setLogger has been called. On success it queues
		// the file name and size lines at INFO.
		checkLogger(loggerImpl_);

		if (null != loggerImpl_)
		{
			loggerImpl_.setLogFile(logfile);

			beginInfo().nl().p(copyright(true)).end();
		}
	}

	/**
	 * set max log file Size.
	 *
	 * @param maxSize max log file size
	 */
	public synchronized static void setMaxLogFileSize(long maxSize)
	{
		checkLogger(loggerImpl_);

		if (null != loggerImpl_)
		{
			loggerImpl_.setMaxLogFileSize(maxSize);

			beginInfo().nl().p(copyright(true)).end();
		}
	}

	/**
	 * set max log bak file number.
	 * @param maxBakFileNumber
	 */
	public synchronized static void setMaxLogBakFileNumber(int maxBakFileNumber)
	{
		checkLogger(loggerImpl_);

		if (null != loggerImpl_)
		{
			loggerImpl_.setMaxLogBakFileNumber(maxBakFileNumber);

			beginInfo().nl().p(copyright(true)).end();
		}
	}

	/**
	 * verbose log.
	 */
	public static boolean isVerboseLoggable()
	{
		return isLoggable(null, LogLevel.VERBOSE);
	}

	/**
	 * verbose log.
	 *
	 * @param _tag tag
	 */
	public static boolean isVerboseLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.VERBOSE);
	}

	/**
	 * verbose log.
	 */
	public static Logger beginVerbose()
	{
		return begin(null, LogLevel.VERBOSE);
	}

	/**
	 * verbose log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginVerbose(String _tag)
	{
		return begin(_tag, LogLevel.VERBOSE);
	}

	/**
	 * verbose log.
	 *
	 * @param _msg show message
	 */
	public static void verbose(String _msg)
	{
		// The guard skips creating a record at all. Begin checks again, so calling begin directly
		// yields the same output.
		if (isVerboseLoggable())
		{
			begin(null, LogLevel.VERBOSE).p(_msg).end();
		}
	}
	/**
	 * verbose log.
	 *
	 * @param _tag tag
	 * @param _msg show message
	 */
	public static void verbose(String _tag, String _msg)
	{
		if (isVerboseLoggable(_tag)) {
			begin(_tag, LogLevel.VERBOSE).p(_msg).end();
		}
	}
	/**
	 * debug log.
	 */
	public static boolean isDebugLoggable()
	{
		return isLoggable(null, LogLevel.DEBUG);
	}

	/**
	 * debug log.
	 *
	 * @param _tag tag
	 */
	public static boolean isDebugLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.DEBUG);
	}

	/**
	 * debug log.
	 */
	public static Logger beginDebug()
	{
		return begin(null, LogLevel.DEBUG);
	}

	/**
	 * debug log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginDebug(String _tag)
	{
		return begin(_tag, LogLevel.DEBUG);
	}

	/**
	 * debug log.
	 *
	 * @param _msg show message
	 */
	public static void debug(String _msg)
	{
		if (isDebugLoggable())
		{
			begin(null, LogLevel.DEBUG).p(_msg).end();
		}
	}

	/**
	 * debug log.
	 *
	 * @param _tag tag
	 * @param _msg show message
	 */
	public static void debug(String _tag, String _msg)
	{
		if (isDebugLoggable(_tag))
		{
			begin(_tag, LogLevel.DEBUG).p(_msg).end();
		}
	}

	/**
	 * information log.
	 */
	public static boolean isInfoLoggable()
	{
		return isLoggable(null, LogLevel.INFO);
	}

	/**
	 * information log.
	 *
	 * @param _tag tag
	 */
	public static boolean isInfoLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.INFO);
	}

	/**
	 * information log.
	 */
	public static Logger beginInfo()
	{
		return begin(null, LogLevel.INFO);
	}

	/**
	 * information log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginInfo(String _tag)
	{
		return begin(_tag, LogLevel.INFO);
	}

	/**
	 * information log.
	 *
	 * @param _msg show message
	 */
	public static void info(String _msg)
	{
		if (isInfoLoggable())
		{
			begin(null, LogLevel.INFO).p(_msg).end();
		}
	}

	/**
	 * information log.
	 *
	 * @param _tag tag
	 * @param _msg show message
	 */
	public static void info(String _tag, String _msg)
	{
		if (isInfoLoggable(_tag))
		{
			begin(_tag, LogLevel.INFO).p(_msg).end();
		}
	}

	/**
	 * warn log.
	 */
	public static boolean isWarnLoggable()
	{
		return isLoggable(null, LogLevel.WARN);
	}

	/**
	 * warn log.
	 *
	 * @param _tag tag
	 */
	public static boolean isWarnLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.WARN);
	}

	/**
	 * warn log.
	 */
	public static Logger beginWarn()
	{
		return begin(null, LogLevel.WARN);
	}

	/**
	 * warn log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginWarn(String _tag)
	{
		return begin(_tag, LogLevel.WARN);
	}

	/**
	 * warn log.
	 *
	 * @param _msg show message
	 */
	public static void warn(String _msg)
	{
		if (isWarnLoggable())
		{
			begin(null, LogLevel.WARN).p(_msg).end();
		}
	}

	/**
	 * warn log.
	 *
	 * @param _tag tag
	 * @param _msg show message
	 */
	public static void warn(String _tag, String _msg)
	{
		if (isWarnLoggable(_tag))
		{
			begin(_tag, LogLevel.WARN).p(_msg).end();
		}
	}

	/**
	 * error log.
	 */
	public static boolean isErrorLoggable()
	{
		return isLoggable(null, LogLevel.ERROR);
	}

	/**
	 * error log.
	 *
	 * @param _tag tag
	 */
	public static boolean isErrorLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.ERROR);
	}

	/**
	 * javascript log.
	 */
	public static boolean isJsLoggable()
	{
		return isLoggable(null, LogLevel.JS);
	}

	/**
	 * javascript log.
	 *
	 * @param _tag tag
	 */
	public static boolean isJsLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.JS);
	}

	/**
	 * error log.
	 */
	public static Logger beginError()
	{
		return begin(null, LogLevel.ERROR);
	}

	/**
	 * error log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginError(String _tag)
	{
		return begin(_tag, LogLevel.ERROR);
	}

	/**
	 * error log.
	 *
	 * @param _msg show message
	 */
	public static void error(String _msg)
	{
		if (isErrorLoggable())
		{
			begin(null, LogLevel.ERROR).p(_msg).end();
		}
	}

	/**
	 * error log.
	 *
	 * @param _tag tag
	 * @param _msg show message
	 */
	public static void error(String _tag, String _msg)
	{
		if (isErrorLoggable(_tag))
		{
			begin(_tag, LogLevel.ERROR).p(_msg).end();
		}
	}

	/**
	 * javascript log.
	 */
	public static Logger beginJs()
	{
		return begin(null, LogLevel.JS);
	}

	/**
	 * javascript log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginJs(String _tag)
	{
		return begin(_tag, LogLevel.JS);
	}

	/**
	 * javascript log.
	 *
	 * @param _msg message
	 */
	public static void js(String _msg)
	{
		if (isJsLoggable())
		{
			begin(null, LogLevel.JS).p(_msg).end();
		}
	}

	/**
	 * javascript log.
	 *
	 * @param _tag tag
	 * @param _msg message
	 */
	public static void js(String _tag, String _msg)
	{
		if (isJsLoggable(_tag))
		{
			begin(_tag, LogLevel.JS).p(_msg).end();
		}
	}

	/**
	 * out log.
	 */
	public static boolean isOutLoggable()
	{
		return isLoggable(null, LogLevel.OUT);
	}

	/**
	 * out log.
	 *
	 * @param _tag tag
	 */
	public static boolean isOutLoggable(String _tag)
	{
		return isLoggable(_tag, LogLevel.OUT);
	}

	/**
	 * out log.
	 */
	public static Logger beginOut()
	{
		return begin(null, LogLevel.OUT);
	}

	/**
	 * out log.
	 *
	 * @param _tag tag
	 */
	public static Logger beginOut(String _tag)
	{
		return begin(_tag, LogLevel.OUT);
	}

	/**
	 * out log.
	 *
	 * @param _msg message
	 */
	public static void out(String _msg)
	{
		if (isOutLoggable())
		{
			begin(null, LogLevel.OUT).p(_msg).end();
		}
	}

	/**
	 * out log.
	 *
	 * @param _tag tag
	 * @param _msg message
	 */
	public static void out(String _tag, String _msg)
	{
		if (isOutLoggable(_tag))
		{
			begin(_tag, LogLevel.OUT).p(_msg).end();
		}
	}

	/**
	 * begin log with OUT level and DEFAULT tag, and print the given value.
	 *
	 * @param v message
	 */
	public static <T> Logger begin(T v)
	{
		return begin(null, LogLevel.OUT).p(v);
	}

	/**
	 * begin log with OUT level and DEFAULT tag.
	 */
	public static Logger begin()
	{
		return begin(null, LogLevel.OUT);
	}

	/**
	 * begin log with the given tag and level.
	 *
	 * @param _tag tag
	 * @param _level log level
	 */
	public static Logger begin(String _tag, LogLevel _level)
	{
		// isLoggable maps a null tag the same way, so both checks use the same tag.
		if (null == _tag) {_tag = DEFAULT_TAG;}

		Logger log = new Logger(_tag, _level);

		// Time, thread and call site are captured only for loggable records. The others keep a
		// null buffer_, so p and end do nothing on them.
		if (log.isLoggable())
		{
			log.time_ = System.currentTimeMillis();

			Thread curr = Thread.currentThread();
			log.threadId_ = curr.getId();
			log.threadName_ = curr.getName();

			StackTraceElement ste = null;
			// when called through LogEx, the caller is two frames above the LogEx frame
			boolean isBreak = false;
			// Frame 0 is this method. Via LogUI the frames are begin, beginDebug, LogEx.d,
			// LogUI.d, caller, so i + 2 from LogEx.d is the caller. Any class name ending in LogEx
			// matches.
			StackTraceElement[] stackTrace = new Exception().getStackTrace();
			for (int i = 0; i < stackTrace.length; i++)
			{
				if (null != stackTrace[i])
				{
					if (stackTrace[i].getClassName().endsWith("LogEx"))
					{
						ste = stackTrace[i + 2];
						isBreak = true;
						break;
					}
				}
			}
			if (!isBreak)
			{
				// Without LogEx, frame 2 is the caller of the level method: begin, beginError,
				// then user code for Logger.beginError("tag"). Frame 1 is the caller when user code
				// calls begin itself.
				ste = stackTrace[Logger.class.getName().equals(stackTrace[1].getClassName()) ? 2 : 1];
			}
			if (null != ste)
			{
				String classFullName = ste.getClassName();
				if (null != classFullName)
				{
					// Keeps the simple name: "a.b.Foo" gives "Foo". With no dot, lastIndexOf
					// returns -1 and the full name stays.
					int pos = classFullName.lastIndexOf('.');
					log.classname_ = classFullName.substring(pos + 1);
				}
				log.funcname_ = ste.getMethodName();
				log.filename_ = ste.getFileName();
				log.linenum_ = ste.getLineNumber();
			}

			log.buffer_ = new StringBuilder(32);
		}

		return log;
	}


	public Logger nl()
	{
		return p('\n');
	}

	/**
	 * output log, print value whitout type analyse(return this).
	 *
	 * @param v value
	 */
	public <T> Logger p(T v)
	{
		// Loggability is checked against the current levels, not those in effect at begin.
		if (isLoggable()) {pr(v);}
		return this;
	}

	/**
	 * convert a Throwable into a executor stack strings printable, then output.
	 *
	 * @param tr throwable
	 */
	public Logger p(Throwable tr)
	{
		// Java selects this overload only when the argument's static type is Throwable. A
		// throwable passed through p(T) is appended by its toString, without the stack.
		if (isLoggable())
		{
			pr('\n').pr(getStackTraceString(tr));
		}
		return this;
	}

	private <T> Logger pr(T v)
	{
		// A record that was not loggable at begin has no buffer_ and takes no text.
		if (null != buffer_) {buffer_.append(v);}

		return this;
	}

	public <T> void end(T v)
	{
		p(v);
		end();
	}

	/**
	 * get log push to queue.
	 */
	public void end()
	{
		// After this the log thread reads buffer_ on its own thread, so the record must not be
		// appended to any more.
		if (null != buffer_) {thread_.add(this);}
	}

	void println()
	{
		// The default logger is looked up at write time, so a setLogger call between end() and the
		// write decides the destination.
		LoggerBase impl = (loggerBase != null) ? loggerBase : getLogger();
		if (null != impl) {impl.write(this);}
	}

	private boolean isLoggable()
	{
		return isLoggable(tag_, level_);
	}


	public static boolean isLoggable(String tag, LogLevel level)
	{
		LoggerBase impl = getLogger();

		if (null == impl)
		{
			// With no default logger everything counts as loggable, so early records wait in the
			// queue until one is set.
			return true;
		}
		else
		{
			if (null == tag) {tag = DEFAULT_TAG;}
			return impl.isLoggable(tag, level);
		}
	}

	public static LogLevel setLogLevel(String tag, LogLevel level)
	{
		LoggerBase impl = getLogger();
		checkLogger(impl);

		if (null != impl)
		{
			if (null == tag) {tag = DEFAULT_TAG;}
			return impl.setLogLevel(tag, level);
		}
		else
		{
			return null;
		}
	}

	public static void setLogLevel(LogLevel level)
	{
		LoggerBase impl = getLogger();
		checkLogger(impl);

		if (null != impl) {impl.setLogLevel(level);}
	}

	private static void checkLogger(LoggerBase impl)
	{
		if (null == impl) {throw new IllegalArgumentException("loggerImpl_ is null, should call setLogger() first.");}
	}

	public static void setup(String pmlCfg)
	{
		LoggerBase impl = getLogger();
		if (null == impl) {return;}

		impl.setup(pmlCfg);
	}

	public static String getPid()
	{
		LoggerBase impl = getLogger();
		if (null == impl) {return null;}

		return impl.getPid();
	}

	public static String getStackTraceString(Throwable tr)
	{
		if (null == tr) {return "";}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);

		return sw.toString();
	}

	String tag_;
	LogLevel level_;
	long time_;
	long threadId_;
	String threadName_;
	String classname_;
	String funcname_;
	String filename_;
	int linenum_;
	StringBuilder buffer_;

	public StringOutStream head(StringOutStream s)
	{
		if (s == null) {return null;}

		if (level_ == LogLevel.JS)
		{
			// JS records get no header at all.
			s.p("");
			return s;
		}

		// A new SimpleDateFormat is created per call because that class is not thread-safe, and
		// head can run on the writer thread and on callers of toString.
		s.p(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(time_));
		s.p('[').p(tag_).p(']');
		s.p('[').p(level_).p(']');

		return s;
	}

	public StringOutStream body(StringOutStream s)
	{
		if (s == null) {return null;}

		// JS records print only the message text.
		if (level_ == LogLevel.JS)
		{
			s.p("").p(buffer_.toString());
			return s;
		}

		// Other levels print [pid] when non-empty, name{id}, Class.method(...), then the text.
		// File:line and the <<< level >>> marker appear only for ASSERT, ERROR and WARN, e.g.
		// main{1} Foo.run(Foo.java:42) <<< level >>> text.
		String pid = Logger.getPid();
		if (null != pid && pid.length() > 0) {s.p('[').p(pid).p(']');}

		s.p(threadName_).p('{').p(threadId_).p('}');
		s.p(' ').p(classname_).p('.');
		s.p(funcname_).p('(');
		if (level_ == LogLevel.ASSERT || level_ == LogLevel.ERROR
		    || level_ == LogLevel.WARN) {s.p(filename_).p(':').p(linenum_);}
		s.p(')');
		if (level_ == LogLevel.ASSERT || level_ == LogLevel.ERROR
		    || level_ == LogLevel.WARN) {s.p(" <<< ").p(level_).p(" >>>");}
		// buffer_ must be non-null, so head and body suit only records from a loggable begin.
		s.p(' ').p(buffer_.toString());

		return s;
	}


	public String head()
	{
		StringOutStream s = StringOutStream.begin();
		head(s);

		return s.end();
	}

	public String body()
	{
		StringOutStream s = StringOutStream.begin();
		body(s);

		return s.end();
	}

	@Override
	public String toString()
	{
		StringOutStream s = StringOutStream.begin();
		head(s);
		body(s);

		return s.end();
	}


	public static class LogThread extends SimpleThread
	{
		private BlockingQueue<Logger> records_;

		public LogThread()
		{
			super("logger");
			records_ = new LinkedBlockingQueue<Logger>();
		}

		public void add(Logger _record)
		{
			// The queue is created without a capacity, so offer always succeeds and nothing limits
			// how many records wait while no logger is set.
			records_.offer(_record);
		}

		public void flush()
		{
			// Runs on the caller's thread. poll hands each record to only one reader, but order
			// against the log thread's writes is not fixed.
			while (!records_.isEmpty())
			{
				Logger record = records_.poll();
				if (!Logger.isEmpty(record)) {record.println();}
			}
		}

		@Override
		protected boolean onBirth()
		{
			return true;
		}

		@Override
		protected boolean onLoop()
		{
			try
			{
				// Without a default logger the queue is left untouched, so records wait until
				// setLogger runs. wait must hold the monitor and returns after about a second.
				if (null == Logger.getLogger())
				{
					synchronized (this)
					{
						wait(1000);
					}

					return true;
				}
				else
				{
					// A null result only means three seconds passed with no record, and the loop
					// keeps going.
					Logger record = records_.poll(3, TimeUnit.SECONDS);
					if (!Logger.isEmpty(record))
					{
						record.println();
						return true;
					}
					else if (null == record)
					{
						return true;
					}
					else
					{
						// an empty record is the stop marker
						return false;
					}
				}
			}
			catch (InterruptedException e)
			{
				// An interrupt does not end the loop.
				return true;
			}
		}

		@Override
		protected void onDeath()
		{
		}

		@Override
		protected void onStop()
		{
			// The marker goes behind pending records, so records queued before it are written
			// before the loop stops.
			records_.offer(Logger.empty());
		}
	}

	public Logger setLoggerName(String name)
	{
		// Null when no logger has that name, in which case println uses the default logger. Call
		// this before end().
		this.loggerBase = getLogger(name);
		return this;
	}

}
