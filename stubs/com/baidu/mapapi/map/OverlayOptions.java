/* Stand-in for Baidu Map SDK's OverlayOptions (not served by any registry): the description of an
 * overlay, turned into an Overlay by BaiduMap.addOverlay. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** Builds the overlay; throws IllegalStateException when a required field is missing. */
	abstract Overlay build();
}
