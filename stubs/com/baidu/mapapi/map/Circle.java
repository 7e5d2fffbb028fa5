/* Stand-in for Baidu Map SDK's Circle (not served by any registry): a filled, outlined circle whose
 * radius is in metres on the ground. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {

	private final LatLng center;
	private final int radius;
	private final int fillColor;
	private final Stroke stroke;

	Circle(LatLng center, int radius, int fillColor, Stroke stroke, int zIndex) {
		super(zIndex);
		this.center = center;
		this.radius = radius;
		this.fillColor = fillColor;
		this.stroke = stroke;
	}

	public LatLng getCenter() {
		return center;
	}

	/** Radius in metres. */
	public int getRadius() {
		return radius;
	}

	public int getFillColor() {
		return fillColor;
	}

	public Stroke getStroke() {
		return stroke;
	}

	@Override
	void draw(Canvas canvas, Projection projection, float metresPerPixel) {
		Point p = projection.toScreenLocation(center);
		float r = radius / metresPerPixel;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(fillColor);
		canvas.drawCircle(p.x, p.y, r, paint);
		if (stroke != null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(stroke.strokeWidth);
			paint.setColor(stroke.color);
			canvas.drawCircle(p.x, p.y, r, paint);
		}
	}
}
