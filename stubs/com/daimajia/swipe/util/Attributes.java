/* Stand-in for AndroidSwipeLayout's Attributes (not served by any registry): whether one row (Single) or several (Multiple) may stay open. */
package com.daimajia.swipe.util;

public class Attributes {

	private Attributes() {
	}

	public enum Mode {
		Single, Multiple
	}
}
