/*
 * Sends log messages to Android's Log under one fixed tag, filtered by a numeric threshold: a
 * message is written only when the current level is at or below that message's severity.
 */
package com.cyvotia.app758347.log;

import android.util.Log;

public class AndroidLogger extends Logger{

	private static final String defaultTag = "CyvoTia";
	
	public static final int DEBUG = 1;
	public static final int INFO = 2;
	public static final int WARN = 3;
	public static final int ERROR = 4;
	
	/**
	 * Starting at DEBUG lets every message through. setLogLevel(WARN) drops debug and info, and
	 * any value above ERROR, such as 5, silences all output.
	 */
	private int logLevel = DEBUG;
	
	@Override
	public boolean isDebugEnabled() {
		return logLevel <= DEBUG;
	}

	@Override
	public boolean isInfoEnabled() {
		return logLevel <= INFO;
	}

	@Override
	public void debug(String msg) {
		if (logLevel <= DEBUG)
			Log.d(defaultTag, msg);
	}

	@Override
	public void error(String msg) {
		if (logLevel <= ERROR)
			Log.e(defaultTag, msg);
	}

	@Override
	public void error(String msg, Throwable exception) {
		if (logLevel <= ERROR)
			Log.e(defaultTag, msg, exception);
	}

	@Override
	public void info(String msg) {
		if (logLevel <= INFO)
			Log.i(defaultTag, msg);
	}

	@Override
	public void warn(String msg) {
		if (logLevel <= WARN)
			Log.w(defaultTag, msg);
	}

	@Override
	public void warn(String msg, Throwable exception) {
		if (logLevel <= WARN)
			Log.w(defaultTag, msg, exception);
	}
	
	public final int getLogLevel() {
		return logLevel;
	}

	public final void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

}
