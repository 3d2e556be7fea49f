package com.google.android.gms.analytics;

/**
 * Plain stand-in for a Google Analytics tracker, which no registry serves: it sends nothing.
 */
public class Tracker {

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setAppVersion(String version) {
	}

	public void setSessionTimeout(long seconds) {
	}
}
