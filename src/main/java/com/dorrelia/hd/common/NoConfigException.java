/*
 * Checked exception that carries only a message string to its caller.
 */
package com.dorrelia.hd.common;

public class NoConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public NoConfigException(String string) {
		super(string);
	}

}
