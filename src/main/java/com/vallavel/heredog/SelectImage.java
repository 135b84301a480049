/*
 * Lets the user pick one of six bundled pictures from a horizontal list and start a puzzle with
 * it. Each list row shows a thumbnail, with a lock drawn over it when that picture's unlock flag
 * in shared preferences is unset. Tapping a row's button makes it the current selection: the large
 * preview shows it with a "go" badge on top, and the plain bitmap is stored in a public static
 * field. Tapping the preview opens PuzzleActivity. The selection index and preferences are static,
 * so they outlive any single instance of this screen.
 */
package com.vallavel.heredog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.pritarel.AdController;
import com.utils.components.HorizontalListView;

public class SelectImage extends Activity {
	private static SharedPreferences prefs;
	private String prefName = "myPrefs";
		
	/**
	 * Drawable ids indexed by image number; that same index serves as the row button tag and the
	 * preference key.
	 */
	private static Integer[] dataObjects = new Integer[6];
	/**
	 * Static, so a recreated screen reopens on the last chosen picture through setSelectedImage in
	 * onCreate.
	 */
	private static int currentSelection = 0;
	public static Bitmap imageToPlay = null;
	private ImageView selectedImage;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// The static unlock methods below read this field, so they depend on onCreate having run
		// at least once first.
		prefs = getSharedPreferences(prefName, MODE_PRIVATE);
		
		dataObjects[0] = R.drawable.img1;
		dataObjects[1] = R.drawable.img2;
		dataObjects[2] = R.drawable.img3;
		dataObjects[3] = R.drawable.img4;
		dataObjects[4] = R.drawable.img5;
		dataObjects[5] = R.drawable.img6;
		
		setContentView(R.layout.levels);		
		
		selectedImage = (ImageView) findViewById(R.id.selectedImage);
		
		setSelectedImage(currentSelection);

		selectedImage.setOnClickListener(mPlayImage);
		
		HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);
		listview.setAdapter(mAdapter);
		
		AdController myController = new AdController(this, "YOUR_AD_APP_ID");
		myController.loadAd();
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		HorizontalListView listview = (HorizontalListView) findViewById(R.id.listview);
		
		// Setting the adapter again rebuilds every row, so the lock overlays match the stored
		// flags each time the screen returns.
		listview.setAdapter(mAdapter);	
	}

	
	private View.OnClickListener mPlayImage = new View.OnClickListener() {
	    @Override
		public void onClick(View v) {
	        Intent playIntent = new Intent(getApplicationContext(), PuzzleActivity.class);
	        startActivity(playIntent);
	    }
	};
	
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return dataObjects.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private View.OnClickListener mOnButtonClicked = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row position boxed by getView; toString then parseInt turns it
				// back into the image index.
				setSelectedImage(Integer.parseInt(v.getTag().toString()));
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewitem, null);

			Button clickButton = (Button) retval.findViewById(R.id.clickbutton);
			clickButton.setTag(position);
			clickButton.setOnClickListener(mOnButtonClicked);
						
			ImageView image = (ImageView) retval.findViewById(R.id.image);
			image.setImageResource(dataObjects[position]);
			
			if (!isImageUnlocked(position)) {
				image.setImageBitmap(getOverlapedImage(image, R.drawable.lock, 3, 0));
			}

			return retval;
		}
	};

	// Draws the given drawable resource over a mutable copy of the view's bitmap;
	// size divides the canvas width, position chooses where the overlay goes.
	private Bitmap getOverlapedImage(ImageView imgView, int newImage, int size, int position) {
				
		Bitmap bm = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
		// A Canvas can only draw into a mutable bitmap, so the overlay is drawn on a mutable
		// ARGB_8888 copy.
		Bitmap bmCopy = bm.copy(Bitmap.Config.ARGB_8888, true);
		Bitmap bmOverlay = BitmapFactory.decodeResource(getResources(), newImage);

		Canvas c = new Canvas(bmCopy);
				
		// Integer division: a 300-pixel-wide canvas with size 3 gives 100, and with size 4 gives
		// 75.
		int newSize = c.getWidth()/size;
		
		switch (position) {
		case 0:
			// Centred and newSize across: on a 300x300 canvas with size 3 this gives 100,100 to
			// 200,200.
			c.drawBitmap(bmOverlay, null, new Rect(c.getWidth()/2 - newSize/2, c.getHeight()/2 - newSize/2, c.getWidth()/2 + newSize/2, c.getHeight()/2 + newSize/2), null);
			break;
		case 1:
			c.drawBitmap(bmOverlay, null, new Rect(0, 0, c.getWidth(), newSize), null);
			break;
		case 2:
			c.drawBitmap(bmOverlay, null, new Rect(c.getWidth() - newSize, 0, c.getWidth(), newSize), null);
			break;
		case 3:
			c.drawBitmap(bmOverlay, null, new Rect(c.getWidth() - newSize, c.getHeight() - newSize, c.getWidth(), newSize), null);
			break;
		case 4:
			c.drawBitmap(bmOverlay, null, new Rect(0, c.getHeight() - newSize, c.getWidth(), newSize), null);
			break;
		}				
					
		return bmCopy;
	}
		
	
	// Unlock state is stored per image index as a boolean preference.
	public static void unlockImage(int imgNum) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("" + imgNum, true);
		edit.commit();
	}
	
	public static boolean isImageUnlocked(int imgNum) {		 
		// With a default of false, any image never passed to unlockImage counts as locked.
		boolean unlocked = prefs.getBoolean("" + imgNum, false);
		
		return unlocked;
	}
	
	private void setSelectedImage(int imgNum) {
		selectedImage.setImageResource(dataObjects[imgNum]);
		// The bitmap is captured before the badge is drawn, so imageToPlay holds the picture
		// without it.
		SelectImage.imageToPlay = ((BitmapDrawable) selectedImage.getDrawable()).getBitmap();
		
		currentSelection = imgNum;
		
		// On a 300x300 preview, newSize is 75 and newSize/2 is 37, so the badge covers 113,113 to
		// 187,187, which is 74 pixels across.
		selectedImage.setImageBitmap(getOverlapedImage(selectedImage, R.drawable.go, 4, 0));
	}
	
	public static int getImagePosition() {
		return currentSelection;
	}
}
