/*
 * Plain stand-in for StartApp's ad SDK, which no registry serves: init starts no ad service.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
