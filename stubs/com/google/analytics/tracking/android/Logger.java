// Stand-in for the analytics service's logger settings: not the real service. Its log always holds
// every hit, so the level changes nothing.
package com.google.analytics.tracking.android;

public class Logger {

	public enum LogLevel {
		VERBOSE
	}

	public void setLogLevel(LogLevel logLevel) {
	}
}
