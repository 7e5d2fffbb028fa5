/* Stand-in for Baidu Trace (Yingyan) SDK's OnEntityListener (not served by any registry): receives
 * the answers of LBSTraceClient's entity requests, each on a background thread. */
package com.baidu.trace;

public abstract class OnEntityListener {

	/** The request could not be carried out (for example the client was destroyed). */
	public abstract void onRequestFailedCallback(String message);

	/** Answer of addEntity: {"status", "message"}. */
	public void onAddEntityCallback(String message) {
	}

	/** Answer of queryEntityList: {"status", "message", "total", "size", "entities": [...]}. */
	public void onQueryEntityListCallback(String message) {
	}

	/** Answer of queryRealtimeLoc: the device's current position. */
	public void onReceiveLocation(TraceLocation location) {
	}
}
