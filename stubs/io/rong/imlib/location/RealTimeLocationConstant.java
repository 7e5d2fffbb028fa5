/* Stand-in for RongCloud IMLib's RealTimeLocationConstant (the SDK is not served by any registry): the states of a real-time location share; the app only declares a field of this type. */
package io.rong.imlib.location;

public class RealTimeLocationConstant {
	public enum RealTimeLocationStatus {
		RC_REAL_TIME_LOCATION_STATUS_IDLE, RC_REAL_TIME_LOCATION_STATUS_INCOMING,
		RC_REAL_TIME_LOCATION_STATUS_OUTGOING, RC_REAL_TIME_LOCATION_STATUS_CONNECTED
	}
}
