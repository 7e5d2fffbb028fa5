/* Stand-in for Baidu Trace (Yingyan) SDK's TraceLocation (not served by any registry): the device
 * position reported to OnEntityListener.onReceiveLocation. */
package com.baidu.trace;

public class TraceLocation {

	private final double latitude;
	private final double longitude;

	TraceLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
