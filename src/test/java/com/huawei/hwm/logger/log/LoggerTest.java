/*
 * Exercises the record format, level filtering, named loggers, logcat output and log-file rotation
 * against files in one temporary folder. setUp logs a record before any logger exists, then sets
 * the default logger through initECSLog, plus two named loggers: side, and rot, which is capped at
 * 200 bytes with 3 as its backup number. The tests share these loggers and their levels, and each
 * test reads a file only after written or close has flushed the queue.
 */
package com.huawei.hwm.logger.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The logging jobs through the default logger that LogUtil.initECSLog sets, with the log switch
 * on. setUp ends the log thread, so each later Logger.close() writes what is queued on the test's
 * own thread before the file is read.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String dir;

	@BeforeClass
	public static void setUp() throws IOException
	{
		// Logged before initECSLog; recordsMadeBeforeAnyLoggerAreWritten checks that it still
		// reaches app.log.
		Logger.beginDebug("early").p("made before any logger").end();

		dir = folder.getRoot().getPath() + "/";
		LogUtil.initECSLog(true, dir, "app.log", 1 << 20);

		AndroidLogger side = new AndroidLogger(false);
		side.setLogFile(dir + "side.log");
		Logger.setLogger("side", side);

		AndroidLogger rot = new AndroidLogger(false);
		rot.setLogFile(dir + "rot.log");
		rot.setMaxLogFileSize(200);
		rot.setMaxLogBakFileNumber(3);
		Logger.setLogger("rot", rot);

		Logger.close();
	}

	private static String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}

	private static String written() throws IOException
	{
		Logger.close();
		return read("app.log");
	}

	private static void find(String regex, String log)
	{
		// find matches anywhere in the log, and on failure the message shows both the pattern and
		// the whole log.
		assertTrue(regex + " in\n" + log, Pattern.compile(regex).matcher(log).find());
	}

	@Test
	public void streamRecordHasHeadAndBody() throws IOException
	{
		// p appends values with no separator, so text and 42 run together. After nl comes a
		// further newline, then the exception's stack trace.
		Logger.beginError("tag").p("text").p(42).nl().p(new IllegalStateException("boom")).end();

		// The header is a timestamp with milliseconds, the tag and the level, then a braced number
		// and the caller as Class.method(File:line). An ERROR record repeats its level in <<< >>>
		// marks before the body.
		find("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\[tag\\]\\[ERROR\\].*\\{\\d+\\} "
			+ "LoggerTest\\.streamRecordHasHeadAndBody\\(LoggerTest\\.java:\\d+\\) <<< ERROR >>> text42\n\n"
			+ "java\\.lang\\.IllegalStateException: boom\n\tat ", written());
	}

	@Test
	public void headerRules() throws IOException
	{
		Logger.js("js text");
		Logger.info("rules", "info text");
		Logger.warn("rules", "warn text");

		String log = written();
		// JS records are written bare, with no header at all.
		find("(?m)^js text$", log);
		// An INFO header names the method but gives no file or line, and it has no level marks.
		find("\\[rules\\]\\[INFO\\].*\\{\\d+\\} LoggerTest\\.headerRules\\(\\) info text", log);
		// A WARN header carries the file, the line and the level marks.
		find("\\[rules\\]\\[WARN\\].*\\{\\d+\\} LoggerTest\\.headerRules\\(LoggerTest\\.java:\\d+\\) <<< WARN >>> warn text", log);
	}

	private static void warnThroughWrapper(String text)
	{
		// The caller recorded is the test method, not this helper, as the next test asserts.
		new LogEx("ex").w(text);
	}

	@Test
	public void logExRecordsTheCallerOfItsWrapper() throws IOException
	{
		warnThroughWrapper("through a wrapper");

		find("\\[ex\\]\\[WARN\\].* LoggerTest\\.logExRecordsTheCallerOfItsWrapper\\(LoggerTest\\.java:\\d+\\) "
			+ "<<< WARN >>> through a wrapper", written());
	}

	@Test
	public void logUiPrefixesTheUser() throws IOException
	{
		// With a user set, LogUI puts the user in brackets before the text; an empty user adds no
		// prefix.
		LogUI.setUser("u1");
		LogUI.w("joined");
		LogUI.setUser("");
		LogUI.w("alone");

		String log = written();
		find("\\[LogUI\\]\\[WARN\\].* LoggerTest\\.logUiPrefixesTheUser\\(LoggerTest\\.java:\\d+\\) <<< WARN >>> \\[u1\\]joined", log);
		find("<<< WARN >>> alone", log);
	}

	@Test
	public void initEcsLogSetsTheDefaultAndNamedLoggers() throws IOException
	{
		Logger.debug("after init");

		String log = written();
		// initECSLog creates an fr_exception directory under the path.
		assertTrue(new File(dir + "fr_exception").isDirectory());
		// dir already ends in a slash and another one is added, so the stored path holds a double
		// slash.
		assertEquals(dir + "/app.log", Logger.getLogger().getLogFile());
		assertEquals(dir + "/app.log", Logger.getLogger("app.log").getLogFile());
		// initECSLog logs its own start at INFO under the LogUI tag, and then its logcat setting
		// for ECS.
		find("\\[LogUI\\]\\[INFO\\].* start initECSLog\\. path: " + Pattern.quote(dir), log);
		find("set Logcat ECS DEBUG", log);
		// Tagless records go under ECS, and this one passes at DEBUG.
		find("\\[ECS\\]\\[DEBUG\\].* after init", log);
	}

	@Test
	public void recordsMadeBeforeAnyLoggerAreWritten() throws IOException
	{
		// There is no close here, because the close in setUp already wrote the early record.
		find("\\[early\\]\\[DEBUG\\].* made before any logger", read("app.log"));
	}

	@Test
	public void rotationKeepsMaxBakFileNumberMinusOneBackups() throws IOException
	{
		// The records overflow the 200-byte cap, and each rotation shifts older files up. Record 4
		// is expected in rot.log, 3 in rot_1 and 2 in rot_2, and there is no rot_3, because a
		// backup number of 3 keeps 3 - 1 = 2 backups.
		for (int i = 1; i <= 4; i++)
		{
			Logger.beginInfo("rot").p("record ").p(i).setLoggerName("rot").end();
		}
		Logger.close();

		// After a rename, the new file starts with a note saying where the old content went.
		find("rename to " + Pattern.quote(dir) + "rot_1\\.log success", read("rot.log"));
		find("record 4", read("rot.log"));
		find("record 3", read("rot_1.log"));
		find("record 2", read("rot_2.log"));
		assertFalse(new File(dir, "rot_3.log").exists());
	}

	@Test
	public void rotationOfANameWithoutADotAndWithoutTheInfoNote() throws IOException
	{
		new File(dir, "d.x").mkdir();
		AndroidLogger plain = new AndroidLogger(false);
		// The directory d.x has a dot but the file name has none, so the suffix goes at the end,
		// giving plain_1, and is not put before the dot in d.x.
		plain.setLogFile(dir + "d.x/plain");
		// A 4-byte cap: "one\n" fills it, so writing "two" rotates the file first.
		plain.setMaxLogFileSize(4);
		plain.writeLogFile("one");
		plain.writeLogFile("two");

		assertEquals("one\n", read("d.x/plain_1"));
		find("rename to " + Pattern.quote(dir) + "d\\.x/plain_1 success", read("d.x/plain"));

		// The rename note is an INFO record of the default tag, so with that tag at WARN it is
		// left out and the new plain holds only three.
		Logger.setLogLevel(Logger.DEFAULT_TAG, LogLevel.WARN);
		try
		{
			plain.writeLogFile("three");
		}
		finally
		{
			// Restored in finally so that later tests keep DEBUG as the default level.
			Logger.setLogLevel(Logger.DEFAULT_TAG, LogLevel.DEBUG);
		}
		assertEquals("three\n", read("d.x/plain"));
		// The old plain, holding the rename note and two, is now plain_1.
		find("two\n$", read("d.x/plain_1"));
	}

	@Test
	public void levelsFilterByTagThenByDefault() throws IOException
	{
		Logger.setLogLevel("lv", LogLevel.WARN);
		// The check uses the tag's level, not the default.
		assertFalse(Logger.isInfoLoggable("lv"));
		Logger.info("lv", "below the tag");
		Logger.warn("lv", "at the tag");
		// The default level is DEBUG here, so VERBOSE is dropped and DEBUG is kept.
		Logger.verbose("other", "below the default");
		Logger.debug("other", "at the default");
		// The level is judged when a record begins. late starts under WARN, so raising the tag to
		// INFO afterwards does not let it through, and lv stays at INFO for later tests.
		Logger late = Logger.beginInfo("lv");
		Logger.setLogLevel("lv", LogLevel.INFO);
		late.p("below the tag at begin").end();

		String log = written();
		find("at the tag", log);
		find("at the default", log);
		assertFalse(log.contains("below the"));
	}

	@Test
	public void namedLoggerTakesItsRecords() throws IOException
	{
		// setLoggerName sends the record to the side logger only.
		Logger.beginInfo("named").p("to the side").setLoggerName("side").end();

		assertFalse(written().contains("to the side"));
		find("\\[named\\]\\[INFO\\].* to the side", read("side.log"));
	}

	@Test
	public void copyrightNamesTheDefaultLogFile()
	{
		assertEquals("\nlogfile name = " + dir + "/app.log\nlogfile max size = " + (1 << 20), Logger.copyright(true));
		assertTrue(Logger.copyright(false).contains("version " + Logger.VERSION__));
	}

	@Test
	public void logcatOnlyWhenTheSwitchIsOn() throws IOException
	{
		Logger.warn("cat", "to logcat");
		Logger.js("cat", "js to logcat");
		// side was made with the switch off, so this record never reaches logcat.
		Logger.beginWarn("quiet").p("file only").setLoggerName("side").end();
		// Close so that the queued records have reached logcat before ShadowLog is read.
		Logger.close();

		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("cat");
		// The WARN record keeps its level marks in logcat, and the JS record goes out at Log.INFO
		// with its bare text.
		assertEquals(2, items.size());
		assertEquals(Log.WARN, items.get(0).type);
		assertTrue(items.get(0).msg.endsWith("<<< WARN >>> to logcat"));
		assertEquals(Log.INFO, items.get(1).type);
		assertEquals("js to logcat", items.get(1).msg);
		assertTrue(ShadowLog.getLogsForTag("quiet").isEmpty());
		find("file only", read("side.log"));
	}
}
