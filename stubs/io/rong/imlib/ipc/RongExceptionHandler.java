/* Stand-in for RongCloud IMLib's RongExceptionHandler (the SDK is not served by any registry): the default uncaught-exception handler the app installs; it logs the exception and hands it on to the handler that was the default before it. */
package io.rong.imlib.ipc;

import android.content.Context;
import android.util.Log;

public class RongExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler previous;

	public RongExceptionHandler(Context context) {
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("RongExceptionHandler", "uncaught exception in " + thread.getName(), ex);
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		}
	}
}
