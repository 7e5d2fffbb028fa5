/* Stand-in for Baidu Map SDK's MapStatusUpdateFactory (not served by any registry): builds camera
 * changes. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdateFactory {

	private MapStatusUpdateFactory() {
	}

	/** Centre on latLng at the given zoom; a null latLng keeps the current centre. */
	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}

	public static MapStatusUpdate newMapStatus(MapStatus mapStatus) {
		return new MapStatusUpdate(mapStatus.target, mapStatus.zoom);
	}
}
