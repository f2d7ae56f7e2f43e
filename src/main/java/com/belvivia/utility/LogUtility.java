/*
 * Sends the program's four log levels to one java.util.logging logger: debug as FINE, info as
 * INFO, warn as WARNING and error as SEVERE.
 */
package com.belvivia.utility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The program's log, on java.util.logging under the logger name "com.belvivia".
 */
public class LogUtility {
	private static final Logger _logger = Logger.getLogger("com.belvivia");

	public static void debug(String message) {
		_logger.fine(message);
	}

	public static void info(String message) {
		_logger.info(message);
	}

	public static void warn(String message) {
		_logger.warning(message);
	}

	public static void error(String message) {
		_logger.severe(message);
	}

	public static void error(Throwable t) {
		// String.valueOf gives the throwable's toString, or "null", as the message, and the stack
		// trace is logged with it.
		_logger.log(Level.SEVERE, String.valueOf(t), t);
	}
}
