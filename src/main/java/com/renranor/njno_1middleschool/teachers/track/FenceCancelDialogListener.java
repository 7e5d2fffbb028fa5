package com.renranor.njno_1middleschool.teachers.track;

import android.content.DialogInterface;

class FenceCancelDialogListener implements DialogInterface.OnClickListener {
	final Geofence geofence;
	FenceCancelDialogListener(Geofence geofence) {
		this.geofence = geofence;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		TrackActivity.baiduMap.clear();
		// The overlay from before the tap is restored (none before a first fence) but, unlike the
		// failure path, previousFenceOverlay is not cleared.
		Geofence.fenceOverlay = Geofence.previousFenceOverlay;
		Geofence.radius = Geofence.defaultRadius;
		TrackActivity.restoreMap(true);
		TrackActivity.baiduMap.setOnMapClickListener(null);
	}

}
