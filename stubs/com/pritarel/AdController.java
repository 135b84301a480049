// Stand-in for the ad network's controller: the ad service is not rebuilt, so no ad is loaded or shown.
package com.pritarel;

import android.content.Context;

public class AdController {
	public AdController(Context context, String appId) {
	}

	public void loadAd() {
	}

	public void audioAdRetrieved(int result) {
	}
}
