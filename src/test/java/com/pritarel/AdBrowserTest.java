/*
 * Drives AdBrowser in Robolectric: open builds it from an Intent carrying the URL and whether to
 * show the forward button. The tests find its views by fixed ids to check the loaded URL and the
 * forward button's visibility, and that back with no history and the toolbar's fourth child each
 * finish the activity.
 */
package com.pritarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBrowserTest {
	// The ids AdBrowser gives its toolbar, web view and back and forward buttons.
	private static final int toolbarId = 100, webViewId = 101, forwardButtonId = 102, backButtonId = 103;
	private static final String url = "http://localhost/ad";

	private static AdBrowser open(boolean showForward) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdBrowser.class)
				.putExtra(AdBrowser.extraUrl, url)
				.putExtra(AdBrowser.openShowForwardExtra, showForward);
		// setup takes the activity through create, start and resume, so its views exist when the
		// tests look them up.
		return Robolectric.buildActivity(AdBrowser.class, intent).setup().get();
	}

	@Test
	public void loadsTheUrlAndBackWithNoHistoryFinishes() {
		AdBrowser browser = open(false);

		assertEquals(url, shadowOf((WebView) browser.findViewById(webViewId)).getLastLoadedUrl());
		assertEquals(View.GONE, browser.findViewById(forwardButtonId).getVisibility());
		assertFalse(browser.isFinishing());

		// The page just loaded has no history behind it, and the test expects back then to close
		// the browser.
		browser.findViewById(backButtonId).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void closeFinishes() {
		// With showForward true the forward button must be visible, unlike the hidden button in
		// the test above.
		AdBrowser browser = open(true);
		assertEquals(View.VISIBLE, browser.findViewById(forwardButtonId).getVisibility());

		((ViewGroup) browser.findViewById(toolbarId)).getChildAt(3).performClick();
		assertTrue(browser.isFinishing());
	}
}
