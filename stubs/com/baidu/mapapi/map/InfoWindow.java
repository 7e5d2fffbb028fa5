/* Stand-in for Baidu Map SDK's InfoWindow (not served by any registry): an image shown above a
 * point of the map; a tap on it reaches its OnInfoWindowClickListener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick();
	}

	private final BitmapDescriptor bitmapDescriptor;
	private final LatLng position;
	private final int yOffset;
	final OnInfoWindowClickListener listener;

	/**
	 * @param yOffset pixels between the position and the bottom centre of the image; negative
	 *            values move the image up.
	 */
	public InfoWindow(BitmapDescriptor bitmapDescriptor, LatLng position, int yOffset,
			OnInfoWindowClickListener listener) {
		if (bitmapDescriptor == null || position == null) {
			throw new IllegalArgumentException("bitmapDescriptor and position must not be null");
		}
		this.bitmapDescriptor = bitmapDescriptor;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	public BitmapDescriptor getBitmapDescriptor() {
		return bitmapDescriptor;
	}

	public LatLng getPosition() {
		return position;
	}

	public int getYOffset() {
		return yOffset;
	}

	RectF bounds(Projection projection) {
		Point p = projection.toScreenLocation(position);
		Bitmap bitmap = bitmapDescriptor.getBitmap();
		float bottom = p.y + yOffset;
		return new RectF(p.x - bitmap.getWidth() / 2f, bottom - bitmap.getHeight(),
				p.x + bitmap.getWidth() / 2f, bottom);
	}

	void draw(Canvas canvas, Projection projection) {
		RectF r = bounds(projection);
		canvas.drawBitmap(bitmapDescriptor.getBitmap(), r.left, r.top, null);
	}
}
