/*
 * Checks that a logger set as the default takes its per-tag levels from the environment's
 * configuration. With all at WARN and ECS at DEBUG, an INFO record under another tag is dropped, a
 * WARN one is kept, and the tagless debug record, which goes under ECS, is kept.
 */
package com.huawei.hwm.logger.log;

import static org.junit.Assert.assertFalse;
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
 * Runs in its own surefire execution, with ECS_LOG_CFG set to <all>WARN</all><ECS>DEBUG</ECS>.
 */
@RunWith(RobolectricTestRunner.class)
public class EnvConfigTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void newLoggerTakesItsLevelsFromTheEnvironment() throws Exception
	{
		AndroidLogger logger = new AndroidLogger(false);
		logger.setLogFile(folder.getRoot().getPath() + "/env.log");
		Logger.setLogger(logger);
		Logger.info("other", "other info");
		Logger.warn("other", "other warn");
		Logger.debug("ecs debug");
		// Closing writes out the queued records before the file is read.
		Logger.close();

		String log = new String(Files.readAllBytes(new File(logger.getLogFile()).toPath()), StandardCharsets.UTF_8);
		assertFalse(log.contains("other info"));
		assertTrue(log.contains("other warn"));
		assertTrue(log.contains("ecs debug"));
		// The logger records the configuration it applied as a logcfg line.
		assertTrue(log.contains("logcfg = <all>WARN</all><ECS>DEBUG</ECS>"));
	}
}
