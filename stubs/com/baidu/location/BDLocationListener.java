/* Stand-in for Baidu Location SDK's BDLocationListener (not served by any registry): receives the
 * fixes of a LocationClient on the main thread. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
