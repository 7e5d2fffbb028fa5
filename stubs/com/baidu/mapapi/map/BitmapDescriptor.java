/* Stand-in for Baidu Map SDK's BitmapDescriptor (not served by any registry): the image of a marker
 * or info window. */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {

	private final Bitmap bitmap;
	private final View sourceView;

	BitmapDescriptor(Bitmap bitmap, View sourceView) {
		this.bitmap = bitmap;
		this.sourceView = sourceView;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Stand-in read-back: the view the image was drawn from (fromView), so a caller can read what
	 * the image shows.
	 */
	public View getSourceView() {
		return sourceView;
	}
}
