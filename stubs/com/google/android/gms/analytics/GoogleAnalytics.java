/*
 * Plain stand-in for Google Analytics, which no registry serves: it hands out trackers that send
 * nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) instance = new GoogleAnalytics();
		return instance;
	}

	public Tracker newTracker(String propertyId) {
		return new Tracker();
	}
}
