/* Stand-in for Baidu Map SDK's Stroke (not served by any registry): the outline of a shape overlay. */
package com.baidu.mapapi.map;

public final class Stroke {

	/** Width in pixels. */
	public final int strokeWidth;
	/** ARGB colour. */
	public final int color;

	public Stroke(int width, int color) {
		this.strokeWidth = width <= 0 ? 5 : width;
		this.color = color;
	}
}
