/*
 * Abstract logging interface with four severities; callers can test isDebugEnabled or
 * isInfoEnabled before building costly messages.
 */
package com.cyvotia.app758347.log;

public abstract class Logger {
	public abstract boolean isDebugEnabled();
	public abstract boolean isInfoEnabled();
	public abstract void debug(String msg);
	public abstract void info(String msg);
	public abstract void warn(String msg);
	public abstract void warn(String msg, Throwable exception);
	public abstract void error(String msg);
	public abstract void error(String msg, Throwable exception);
}
