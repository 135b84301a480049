/*
 * Tests the image selection screen through its views and SelectImage's static state, with native
 * graphics so bitmap pixels can be read. start launches the manifest's launcher activity, rows
 * reaches the container of rows inside R.id.listview, and thumbnail reads the bitmap of a row's
 * R.id.image. The tests compare pixels at chosen points with known colours of the images, the lock
 * and the go marker.
 */
package com.vallavel.heredog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageTest {
	// The colours of the discs in img1...img6, of the lock and of the "go" marker.
	static final int[] imageColours = {0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFF9A825, 0xFF6A1B9A, 0xFF00838F};
	static final int lockColour = 0xFF212121, goColour = 0xFFFFFFFF;

	// Starts the manifest's launcher activity, as a device's launcher would.
	@SuppressWarnings("unchecked")
	static ActivityController<SelectImage> start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name is read from the manifest, so the test follows whichever activity
		// launches the app; the cast is unchecked.
		Class<SelectImage> launcher = (Class<SelectImage>) Class.forName(launch.getComponent().getClassName());
		return Robolectric.buildActivity(launcher, launch).setup();
	}

	static ViewGroup rows(SelectImage activity) {
		// The first child of R.id.listview is the container whose children are the rows, one per
		// image position.
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.listview)).getChildAt(0);
	}

	static Bitmap thumbnail(SelectImage activity, int position) {
		ImageView image = (ImageView) rows(activity).getChildAt(position).findViewById(R.id.image);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	@Test
	public void startShowsTheSelectedImageAndSixThumbnails() throws Exception {
		SelectImage activity = start().get();

		assertNotNull(((ImageView) activity.findViewById(R.id.selectedImage)).getDrawable());
		assertEquals(6, rows(activity).getChildCount());
		for (int i = 0; i < 6; i++) {
			// Pixel 150,60 lies above the centred lock and marker, so it shows the image's own
			// colour even on a locked thumbnail.
			assertEquals(imageColours[i], thumbnail(activity, i).getPixel(150, 60));
		}
	}

	@Test
	public void pickingARowSelectsItsImageWithoutTheMarker() throws Exception {
		SelectImage activity = start().get();

		// Each row's R.id.clickbutton picks that row's image; row 4 is used here.
		rows(activity).getChildAt(4).findViewById(R.id.clickbutton).performClick();

		assertEquals(4, SelectImage.getImagePosition());
		assertEquals(imageColours[4], SelectImage.imageToPlay.getPixel(150, 150));
		ImageView selected = (ImageView) activity.findViewById(R.id.selectedImage);
		Bitmap shown = ((BitmapDrawable) selected.getDrawable()).getBitmap();
		// The copy shown on screen has the go marker at its centre, while imageToPlay, which the
		// puzzle cuts up, keeps the disc colour there.
		assertEquals(goColour, shown.getPixel(150, 150));
		assertEquals(imageColours[4], shown.getPixel(150, 60));
	}

	@Test
	public void tappingTheSelectedImageStartsThePuzzle() throws Exception {
		SelectImage activity = start().get();

		activity.findViewById(R.id.selectedImage).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PuzzleActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void aThumbnailShowsTheCentredLockUntilItsImageIsUnlocked() throws Exception {
		ActivityController<SelectImage> controller = start();

		Bitmap locked = thumbnail(controller.get(), 1);
		// The lock spans 100 to 199 on both axes: its corner pixels are lock-coloured, and the
		// pixels just outside show the image.
		assertEquals(lockColour, locked.getPixel(100, 100));
		assertEquals(lockColour, locked.getPixel(199, 199));
		assertEquals(imageColours[1], locked.getPixel(99, 99));
		assertEquals(imageColours[1], locked.getPixel(200, 200));

		SelectImage.unlockImage(1);
		// Pausing and resuming rebuilds the thumbnails from the unlocked state, while image 2
		// stays locked.
		controller.pause().resume();

		assertEquals(imageColours[1], thumbnail(controller.get(), 1).getPixel(150, 150));
		assertEquals(lockColour, thumbnail(controller.get(), 2).getPixel(150, 150));
	}
}
