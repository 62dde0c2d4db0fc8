/*
 * Checks that LogPrinter and LogMgr append into the one file LogWriter names, and that
 * CrashHandler logs an uncaught exception and then passes it to the default handler set before its
 * init. Both tests read the whole log file back and look for their lines.
 */
package com.dorrelia.hd.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dorrelia.hd.activities.SolutionActivity;

import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogPrinterTest {
	/**
	 * Captured at construction, before the crash test replaces the default handler.
	 */
	private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() {
		// the log file lies in this test's own external storage from its next opening on
		LogPrinter.closePrint();
	}

	@After
	public void tearDown() {
		// Restored so the recording handler does not leak into other tests.
		Thread.setDefaultUncaughtExceptionHandler(original);
	}

	private static String logText() throws Exception {
		return new String(Files.readAllBytes(LogWriter.getLogFile().toPath()));
	}

	@Test
	public void printerAndLogMgrWriteIntoOneLogFile() throws Exception {
		LogPrinter.print("printer line");
		LogMgr mgr = new LogMgr(SolutionActivity.class);
		mgr.log("first mgr line");
		mgr.log("second mgr line");
		LogPrinter.print("printer after mgr", new IllegalStateException("boom"));

		String log = logText();
		assertTrue(log, log.contains("printer line"));
		// LogMgr lines are expected to carry the class's simple name and a colon before the text.
		assertTrue(log, log.contains("SolutionActivity: first mgr line"));
		assertTrue(log, log.contains("SolutionActivity: second mgr line"));
		// The throwable is expected to be logged with its class name and message.
		assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
	}

	@Test
	public void crashHandlerLogsTheCrashAndHandsItOn() throws Exception {
		final Throwable[] handedOn = new Throwable[1];
		// Installed before init so CrashHandler has it as the handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn[0] = ex);
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
		// A second init must still leave the crash reaching the recorder.
		CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());

		RuntimeException crash = new RuntimeException("camera gone");
		// Calls the installed handler directly instead of crashing a real thread.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, handedOn[0]);
		assertTrue(logText().contains("java.lang.RuntimeException: camera gone"));
	}
}
