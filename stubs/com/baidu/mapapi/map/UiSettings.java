/* Stand-in for Baidu Map SDK's UiSettings (not served by any registry): the gesture and control
 * switches of a map. The compass switch draws the compass of the stand-in map; the stand-in map
 * has no overlook (tilt) gesture, so that switch is only recorded. */
package com.baidu.mapapi.map;

public final class UiSettings {

	private final BaiduMap map;
	private volatile boolean overlookingGesturesEnabled = true;
	private volatile boolean compassEnabled = true;

	UiSettings(BaiduMap map) {
		this.map = map;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public boolean isOverlookingGesturesEnabled() {
		return overlookingGesturesEnabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
		map.changed();
	}

	public boolean isCompassEnabled() {
		return compassEnabled;
	}
}
