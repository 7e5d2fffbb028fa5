/* Stand-in for Baidu Map SDK's MapStatus (not served by any registry): the camera of the map, its
 * centre and zoom level (the stand-in map does not rotate or tilt). */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "target: " + target + ", zoom: " + zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		/** A field left unset (null target, NaN zoom) keeps the map's current value when applied. */
		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
