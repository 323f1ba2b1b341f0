/*
 * Checks that Logger.close returns within the 20-second timeout even though its log thread is
 * waiting for a default logger that never comes. The named record reaches side.log, and the
 * unnamed one is not written.
 */
package com.huawei.hwm.logger.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A JVM in which no default logger is ever set.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 20000)
	public void closeEndsTheThreadWhenNoDefaultLoggerIsSet() throws Exception
	{
		String dir = folder.getRoot().getPath() + "/";
		// With an empty path, initECSLog sets neither the default logger nor the app.log logger,
		// as the two null asserts show.
		LogUtil.initECSLog(true, "", "app.log", 1000);
		assertNull(Logger.getLogger());
		assertNull(Logger.getLogger("app.log"));

		// A named logger starts the log thread, whose loop then waits for a default logger.
		AndroidLogger side = new AndroidLogger(false);
		side.setLogFile(dir + "side.log");
		Logger.setLogger("side", side);
		Logger.beginInfo("t").p("named record").setLoggerName("side").end();
		// With no default logger, this record has nowhere to go.
		Logger.info("t", "unnamed record");

		// If close did not wake the waiting loop this would hang, and the timeout turns that into
		// a failure.
		Logger.close();

		String log = new String(Files.readAllBytes(new File(dir, "side.log").toPath()), StandardCharsets.UTF_8);
		assertTrue(log.contains("named record"));
		assertFalse(log.contains("unnamed record"));
	}
}
