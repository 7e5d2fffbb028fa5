/* Stand-in for Baidu Map SDK's BaiduMap (not served by any registry): the map controller of a
 * MapView. It holds the camera (MapStatus), the overlays, the location layer and one info window,
 * draws them on its MapView, and routes taps on the view to the marker, info window and map click
 * listeners. Its methods may be called from any thread; listeners are called on the thread that
 * delivers the touch (the main thread). */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		/** @return true if the click was handled; otherwise it goes on to the map click listener. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	private static final Comparator<Overlay> BY_Z_INDEX = new Comparator<Overlay>() {
		@Override
		public int compare(Overlay a, Overlay b) {
			return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
		}
	};

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings(this);
	/** In the order added; drawn sorted by z-index (stable). Guarded by itself. */
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** The SDK's initial camera: Beijing at zoom 12. */
	private volatile MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private volatile boolean myLocationEnabled;
	private volatile MyLocationData myLocationData;
	private volatile InfoWindow infoWindow;
	private volatile OnMarkerClickListener markerClickListener;
	private volatile OnMapClickListener mapClickListener;
	private volatile boolean destroyed;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** Shown while the location layer is enabled; null hides it. */
	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
		changed();
	}

	public MyLocationData getLocationData() {
		return myLocationData;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** null removes the listener. */
	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update == null || destroyed) {
			return;
		}
		synchronized (this) {
			status = update.applyTo(status);
		}
		changed();
	}

	/** The stand-in moves the camera at once, without an animation. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return new Projection(status, view.getWidth(), view.getHeight());
	}

	/** Adds the overlay the options describe and returns it (a Marker or a Circle). */
	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build();
		if (!destroyed) {
			synchronized (overlays) {
				overlays.add(overlay);
			}
			changed();
		}
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		synchronized (overlays) {
			overlays.clear();
		}
		infoWindow = null;
		changed();
	}

	/** Shows the window, replacing the one shown before. */
	public void showInfoWindow(InfoWindow window) {
		if (!destroyed) {
			infoWindow = window;
			changed();
		}
	}

	/** Stand-in read-back: the overlays on the map, in the order they were added. */
	public List<Overlay> getOverlays() {
		synchronized (overlays) {
			return new ArrayList<Overlay>(overlays);
		}
	}

	/** Stand-in read-back: the info window shown, or null. */
	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	void changed() {
		view.redraw();
	}

	void zoomBy(float delta) {
		setMapStatus(MapStatusUpdateFactory.newLatLngZoom(null, status.zoom + delta));
	}

	/** Moves the camera so the map follows a drag of (dx, dy) pixels. */
	void panBy(float dx, float dy) {
		if (destroyed) {
			return;
		}
		synchronized (this) {
			LatLng target = getProjection().fromScreen(view.getWidth() / 2f - dx, view.getHeight() / 2f - dy);
			status = new MapStatus(target, status.zoom);
		}
		changed();
	}

	/** A tap at (x, y) in view pixels: the info window first, then the topmost marker, then the map. */
	void onTap(float x, float y) {
		if (destroyed) {
			return;
		}
		Projection projection = getProjection();
		InfoWindow window = infoWindow;
		if (window != null && window.bounds(projection).contains(x, y)) {
			if (window.listener != null) {
				window.listener.onInfoWindowClick();
			}
			return;
		}
		List<Overlay> sorted = sortedOverlays();
		OnMarkerClickListener markerListener = markerClickListener;
		for (int i = sorted.size() - 1; i >= 0; i--) {
			Overlay overlay = sorted.get(i);
			if (overlay instanceof Marker && ((Marker) overlay).bounds(projection).contains(x, y)) {
				if (markerListener != null && markerListener.onMarkerClick((Marker) overlay)) {
					return;
				}
				break;
			}
		}
		OnMapClickListener mapListener = mapClickListener;
		if (mapListener != null) {
			mapListener.onMapClick(projection.fromScreen(x, y));
		}
	}

	private List<Overlay> sortedOverlays() {
		List<Overlay> sorted = getOverlays();
		Collections.sort(sorted, BY_Z_INDEX);
		return sorted;
	}

	void draw(Canvas canvas) {
		canvas.drawColor(0xFFF2EFE9);
		if (destroyed) {
			return;
		}
		Projection projection = getProjection();
		float metresPerPixel = projection.metresPerPixel();
		for (Overlay overlay : sortedOverlays()) {
			overlay.draw(canvas, projection, metresPerPixel);
		}
		MyLocationData location = myLocationData;
		if (myLocationEnabled && location != null) {
			drawLocation(canvas, projection, metresPerPixel, location);
		}
		InfoWindow window = infoWindow;
		if (window != null) {
			window.draw(canvas, projection);
		}
		if (uiSettings.isCompassEnabled()) {
			drawCompass(canvas);
		}
	}

	private void drawLocation(Canvas canvas, Projection projection, float metresPerPixel,
			MyLocationData location) {
		Point p = projection.toScreenLocation(new LatLng(location.latitude, location.longitude));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0x3300A0FF);
		canvas.drawCircle(p.x, p.y, location.accuracy / metresPerPixel, paint);
		double heading = Math.toRadians(location.direction);
		paint.setColor(0xFF1E78FF);
		paint.setStrokeWidth(4);
		canvas.drawLine(p.x, p.y, (float) (p.x + 20 * Math.sin(heading)),
				(float) (p.y - 20 * Math.cos(heading)), paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(p.x, p.y, 10, paint);
		paint.setColor(0xFF1E78FF);
		canvas.drawCircle(p.x, p.y, 7, paint);
	}

	/** North always points up: the stand-in map does not rotate. */
	private void drawCompass(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xCCFFFFFF);
		canvas.drawCircle(40, 40, 24, paint);
		Path needle = new Path();
		needle.moveTo(40, 20);
		needle.lineTo(48, 40);
		needle.lineTo(32, 40);
		needle.close();
		paint.setColor(0xFFE53935);
		canvas.drawPath(needle, paint);
		paint.setColor(0xFF616161);
		paint.setTextSize(14);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("N", 40, 56, paint);
	}

	void destroy() {
		destroyed = true;
		clear();
		myLocationData = null;
		markerClickListener = null;
		mapClickListener = null;
	}
}
