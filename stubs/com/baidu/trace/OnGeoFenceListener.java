/* Stand-in for Baidu Trace (Yingyan) SDK's OnGeoFenceListener (not served by any registry):
 * receives the answers of LBSTraceClient's geofence requests (JSON strings), each on a new
 * background thread. */
package com.baidu.trace;

public abstract class OnGeoFenceListener {

	/** The request could not be carried out (for example the client was destroyed). */
	public abstract void onRequestFailedCallback(String message);

	public void onCreateCircularFenceCallback(String message) {
	}

	public void onUpdateCircularFenceCallback(String message) {
	}

	public void onDeleteFenceCallback(String message) {
	}

	public void onQueryFenceListCallback(String message) {
	}

	public void onQueryMonitoredStatusCallback(String message) {
	}

	public void onQueryHistoryAlarmCallback(String message) {
	}

	public void onDelayAlarmCallback(String message) {
	}
}
