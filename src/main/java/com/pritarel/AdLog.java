/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.pritarel;

import android.util.Log;

public class AdLog {
	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
