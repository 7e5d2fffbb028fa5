/* Stand-in for Baidu Map SDK's MapStatusUpdate (not served by any registry): a change of the camera,
 * applied by BaiduMap.setMapStatus / animateMapStatus. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	/** New centre, or null to keep the current one. */
	private final LatLng target;
	/** New zoom, or NaN to keep the current one. */
	private final float zoom;

	MapStatusUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		LatLng newTarget = target != null ? target : current.target;
		float newZoom = Float.isNaN(zoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		return new MapStatus(newTarget, newZoom);
	}
}
