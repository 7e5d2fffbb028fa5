/* Stand-in for Baidu Map SDK's Overlay (not served by any registry): something drawn on the map. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {

	final int zIndex;

	Overlay(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	abstract void draw(Canvas canvas, Projection projection, float metresPerPixel);
}
