package com.dorrelia.hd;

import java.security.Permission;

/**
 * Runs a step of the app that ends in System.exit and stops the exit, so the test JVM lives on.
 */
public class ExitTrap {
	/** Returns the status the step exited with; fails when it did not exit. */
	public static int run(Runnable step) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException(String.valueOf(status));
			}
		});
		try {
			step.run();
		} catch (SecurityException exit) {
			return Integer.parseInt(exit.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		throw new AssertionError("the app did not exit");
	}
}
