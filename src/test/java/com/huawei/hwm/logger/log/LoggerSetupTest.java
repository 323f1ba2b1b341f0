/*
 * Drives Logger.setup with PML level text against one shared file logger. A setup that fails to
 * parse or names an unknown level changes nothing and logs "invalid file.". The tests share the
 * logger, so levels set in one test carry into the next.
 */
package com.huawei.hwm.logger.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.hwm.logger.pml.PmlInStream;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Levels from PML text. setUp ends the log thread, so Logger.close() then writes on the test's
 * own thread.
 */
@RunWith(RobolectricTestRunner.class)
public class LoggerSetupTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static AndroidLogger logger;

	@BeforeClass
	public static void setUp()
	{
		logger = new AndroidLogger(false);
		logger.setLogFile(folder.getRoot().getPath() + "/pml.log");
		Logger.setLogger(logger);
		// Done once, before any test, so that every close afterwards writes the queue directly.
		Logger.close();
	}

	private static String written() throws IOException
	{
		// Writes out pending records so that the file read next is complete.
		Logger.close();
		return new String(Files.readAllBytes(new File(logger.getLogFile()).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void pmlLevelsFilterRecordsAndReadBack() throws IOException
	{
		// White space between units is allowed; all sets WARN, and net overrides it with DEBUG.
		Logger.setup("<all>WARN</all>\n<net>DEBUG</net>");
		Logger.info("db", "db info");
		Logger.warn("db", "db warn");
		Logger.debug("net", "net debug");

		String log = written();
		assertFalse(log.contains("db info"));
		assertTrue(log.contains("db warn"));
		assertTrue(log.contains("net debug"));

		// The logger's toString is PML again, with the level set by all shown under default.
		PmlInStream back = new PmlInStream(logger.toString());
		assertEquals(LogLevel.WARN, LogLevel.get(back.get("default").valueString()));
		assertEquals(LogLevel.DEBUG, LogLevel.get(back.get("net").valueString()));
	}

	@Test
	public void allThenDefaultThenTags()
	{
		Logger.setLogLevel("tagged", LogLevel.VERBOSE);
		// all is applied first, then default, then the named tags, whatever order they are written
		// in. So default INFO survives all ERROR, tagged keeps DEBUG, and the earlier VERBOSE is
		// overridden.
		Logger.setup("<tagged>DEBUG</tagged><default>INFO</default><all>ERROR</all><other>WARN</other>");

		assertEquals(LogLevel.INFO, logger.getLogLevel("unknown"));
		assertEquals(LogLevel.DEBUG, logger.getLogLevel("tagged"));
		assertEquals(LogLevel.WARN, logger.getLogLevel("other"));

		// A lone all resets every tag, including those set earlier.
		Logger.setup("<all>ERROR</all>");
		assertEquals(LogLevel.ERROR, logger.getLogLevel("tagged"));
	}

	@Test
	public void badTextOrLevelNameChangesNothing() throws IOException
	{
		Logger.setup("<all>INFO</all>");
		// The unclosed <lost> makes PmlInStream throw, so this whole setup is dropped.
		Logger.setup("<all>DEBUG</all><lost>");
		// LOUD is not a level name, so this setup is dropped too, and quiet still falls back to
		// the INFO set by the first call.
		Logger.setup("<all>LOUD</all><quiet></quiet>");

		assertEquals(LogLevel.INFO, logger.getLogLevel("quiet"));
		// Each rejected setup logs a line containing "invalid file.".
		assertTrue(written().contains("invalid file."));
	}
}
