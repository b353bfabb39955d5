/*
 * Stand-in for Google Analytics (Android SDK v3): a tracker that writes each hit to the log
 * (tag "Tracker") and sends nothing.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String trackingId;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void send(Map<String, String> hit) {
		Log.i("Tracker", trackingId + " " + hit);
	}
}
