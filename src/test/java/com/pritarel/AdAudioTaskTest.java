/*
 * Checks that AdAudioTask, given a string that is not a URL, reports result 2 to its controller's
 * audioAdRetrieved callback.
 */
package com.pritarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdAudioTaskTest {
	@Test
	public void aMalformedUrlIsHandedToTheController() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// -1 shows the callback never ran; a one-element array lets the anonymous subclass write
		// the result.
		final int[] retrieved = {-1};
		AdController controller = new AdController(app, "YOUR_AD_APP_ID") {
			@Override
			public void audioAdRetrieved(int result) {
				retrieved[0] = result;
			}
		};

		AdAudioTask task = new AdAudioTask(controller, app);
		task.execute("not a url");
		// get waits for the background work; idling the main looper then runs anything it posted
		// to the main thread before the assertion.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, retrieved[0]);
	}
}
