/* Stand-in for Baidu Map SDK's Projection (not served by any registry): converts between map points
 * and view pixels for the map's current status. The stand-in projects linearly around the centre:
 * at zoom z one pixel spans 2^(18-z) Mercator metres, as in the SDK's level scale. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {

	/** Mercator metres per degree of longitude. */
	private static final double METRES_PER_DEGREE = 111319.49;

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	private double degreesLngPerPixel() {
		return Math.pow(2, 18 - status.zoom) / METRES_PER_DEGREE;
	}

	private double degreesLatPerPixel() {
		return degreesLngPerPixel() * Math.cos(Math.toRadians(status.target.latitude));
	}

	/** Ground metres one pixel spans at the centre. */
	float metresPerPixel() {
		return (float) (Math.pow(2, 18 - status.zoom) * Math.cos(Math.toRadians(status.target.latitude)));
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = width / 2.0 + (latLng.longitude - status.target.longitude) / degreesLngPerPixel();
		double y = height / 2.0 - (latLng.latitude - status.target.latitude) / degreesLatPerPixel();
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		return fromScreen(point.x, point.y);
	}

	LatLng fromScreen(float x, float y) {
		double lng = status.target.longitude + (x - width / 2.0) * degreesLngPerPixel();
		double lat = status.target.latitude - (y - height / 2.0) * degreesLatPerPixel();
		return new LatLng(lat, lng);
	}
}
