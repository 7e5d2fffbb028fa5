/* Stand-in for Baidu Map SDK's MapPoi (not served by any registry): a labelled place of the base
 * map. The stand-in map draws no base map, so it never reports a POI tap. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapPoi {

	private final String name;
	private final LatLng position;

	MapPoi(String name, LatLng position) {
		this.name = name;
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public LatLng getPosition() {
		return position;
	}
}
