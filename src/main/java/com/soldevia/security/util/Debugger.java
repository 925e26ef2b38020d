/*
 * Holds two process-wide public flags, both false at start, which the four methods set or clear;
 * callers may also assign them directly.
 */
package com.soldevia.security.util;

public class Debugger {

	public static boolean isDebug = false;
	public static boolean isDebugPlayList = false;

	public static void disableDebug() {
		isDebug = false;
	}

	public static void disablePlayListDebug() {
		isDebugPlayList = false;
	}

	public static void enableDebug() {
		isDebug = true;
	}

	public static void enablePlayListDebug() {
		isDebugPlayList = true;
	}

}
