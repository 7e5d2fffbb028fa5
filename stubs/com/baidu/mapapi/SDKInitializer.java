/* Stand-in for Baidu Map SDK's SDKInitializer (not served by any registry): records the application
 * context; like the real SDK, a MapView can only be created after initialize(Context) has run. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static volatile Context appContext;

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Used by the stand-in MapView to refuse to start before initialize(Context). */
	public static boolean isInitialized() {
		return appContext != null;
	}
}
