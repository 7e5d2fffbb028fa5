/* Stand-in for xUtils 2's BitmapLoadFrom (not served by any registry): where a displayed bitmap came from. */
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
