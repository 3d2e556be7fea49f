/*
 * Plain stand-in for a Google Analytics tracker, which no registry serves: it sends nothing.
 */
package com.google.android.gms.analytics;

public class Tracker {

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void setAppVersion(String version) {
	}

	public void setSessionTimeout(long seconds) {
	}
}
