/* Stand-in for Baidu Map SDK's Marker (not served by any registry): an icon on the map, anchored by
 * its bottom centre at its position; a tap on the icon reaches BaiduMap.OnMarkerClickListener. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final boolean draggable;

	Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex, boolean draggable) {
		super(zIndex);
		this.position = position;
		this.icon = icon;
		this.title = title;
		this.draggable = draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}

	/** The screen rectangle the icon covers. */
	RectF bounds(Projection projection) {
		Point p = projection.toScreenLocation(position);
		Bitmap bitmap = icon.getBitmap();
		return new RectF(p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(),
				p.x + bitmap.getWidth() / 2f, p.y);
	}

	@Override
	void draw(Canvas canvas, Projection projection, float metresPerPixel) {
		RectF r = bounds(projection);
		canvas.drawBitmap(icon.getBitmap(), r.left, r.top, null);
	}
}
