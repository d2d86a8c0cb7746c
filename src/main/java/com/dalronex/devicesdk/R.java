package com.dalronex.devicesdk;

/**
 * A class containing all of the resource-identifying constants for this library.
 */
public final class R {

	/**
	 * A class containing references for this library's string resources.
	 */
	public static final class string {
		public static final int app_name = 0x7f0f0028;
	}
}
