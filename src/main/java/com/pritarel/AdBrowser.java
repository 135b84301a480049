/*
 * An in-app browser Activity that builds its layout in code: a WebView above a bottom toolbar of
 * back, forward, refresh and close image buttons, opening the URL from the extra_url intent extra.
 * The toolbar background and button images come from entries in the jar that holds this class,
 * read through bitmapFromJar. Listeners reach the WebView again through its fixed view id, and the
 * WebViewClient swaps the forward icon as pages start and finish. Cookie syncing starts in
 * onCreate and is stopped and restarted in onPause and onResume.
 */
package com.pritarel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.InputStream;
import java.util.jar.JarFile;

public class AdBrowser extends Activity {
	public static final String extraUrl = "extra_url",
			openShowBackExtra = "open_show_back",
			openShowForwardExtra = "open_show_forward",
			openShowRefreshExtra = "open_show_refresh";

	/**
	 * Fixed view ids let the click listeners and the WebViewClient look views up with
	 * findViewById; the toolbar id also anchors the WebView's ABOVE rule.
	 */
	private final static int backButtonId = 103, forwardButtonId = 102,
			toolbarId = 100, webViewId = 101;
	
	/**
	 * Finds filePath through this class's class loader, opens the jar that contains it and decodes
	 * that entry into a Bitmap. Any failure, including a resource the loader cannot find, is
	 * printed and yields null.
	 */
	public Bitmap bitmapFromJar(String filePath){
		Bitmap bitmap = null;
		JarFile jarFile = null;
		InputStream inputStream = null;
		
		try {
			String resPath = AdBrowser.class.getClassLoader().getResource(filePath).getFile();
			
			// When the location starts with the decoded prefix, the first five characters are
			// dropped so that JarFile gets a plain file path.
			if(resPath.startsWith(AdEncryption.decodeString(""))){
				resPath = resPath.substring(5);
			}

			// keep only the jar file part of the resource path
			int separatorIndex = resPath.indexOf(AdEncryption.decodeString(""));
			// A separator that is missing (index -1) or at position 0 leaves the whole path in
			// use.
			String adMobPath = separatorIndex > 0 ? resPath.substring(0, separatorIndex) : resPath;
			
			jarFile = new JarFile(adMobPath);
			inputStream = jarFile.getInputStream(jarFile.getJarEntry(filePath));
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		catch (Exception e) {e.printStackTrace();}
		finally {
			// Each close is attempted on its own, so a failure in one does not skip the other.
			if(jarFile != null)
				try {jarFile.close();}catch (Exception ignore) {}
			if(inputStream != null)
				try {inputStream.close();}catch (Exception ignore) {}
		}
		return bitmap;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(this);
		WebView webView = new WebView(this);
		// requestFeature has to come before setContentView. The progress bar it enables is driven
		// by onProgressChanged below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

		Intent intent = getIntent();

		LinearLayout toolbar = new LinearLayout(this);
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		toolbar.setId(toolbarId);
		toolbar.setWeightSum(100.0f);

		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// The WebView fills the space above the toolbar, which is pinned to the bottom of the
		// layout.
		webViewParams.addRule(RelativeLayout.ABOVE, toolbarId);
		toolbar.setBackgroundDrawable(new BitmapDrawable(bitmapFromJar(AdEncryption.decodeString(""))));
		
		layout.addView(webView, webViewParams);

		RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		layout.addView(toolbar, toolbarParams);

		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Each button has weight 25 of the toolbar's fixed sum of 100, so each takes a quarter of
		// the width. A hidden button leaves its quarter empty.
		buttonParams.weight = 25.0f;
		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		ImageButton imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setId(backButtonId);
		toolbar.addView(imageButton, buttonParams);

		// getBooleanExtra defaults to true, so the button stays visible unless its extra is
		// explicitly false.
		if (!intent.getBooleanExtra(openShowBackExtra, true)) {
			imageButton.setVisibility(View.GONE);
		}
		imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebView myWebView = (WebView) findViewById(webViewId);
				// Back steps through the WebView history and closes the browser once there is no
				// earlier page.
				if (myWebView.canGoBack()) {
					myWebView.goBack();
				} else {
					finish();
				}
			}
		});

		imageButton = new ImageButton(this);
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		imageButton.setId(forwardButtonId);

		buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		buttonParams.weight = 25.0f;
		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		toolbar.addView(imageButton, buttonParams);
		if (!intent.getBooleanExtra(openShowForwardExtra, true)) {
			imageButton.setVisibility(View.GONE);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebView myWebView = (WebView) findViewById(webViewId);
				myWebView.goForward();
			}
		});

		imageButton = new ImageButton(this);
		imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 25.0f;
		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		toolbar.addView(imageButton, buttonParams);
		if (!intent.getBooleanExtra(openShowRefreshExtra, true)) {
			imageButton.setVisibility(View.GONE);
		}
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebView myWebView = (WebView) findViewById(webViewId);
				myWebView.reload();
			}
		});

		// The close button has no visibility extra, so nothing here hides it.
		imageButton = new ImageButton(this);
		imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
		imageButton.setBackgroundColor(Color.TRANSPARENT);
		buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.weight = 25.0f;
		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		toolbar.addView(imageButton, buttonParams);

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// A second request for the progress feature, still ahead of setContentView as
		// requestFeature requires.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);

		// createInstance must run before getInstance is used here and in onPause and onResume.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();

		webView.getSettings().setJavaScriptEnabled(true);
		// The load is requested before the id and both clients are set below, all within this same
		// onCreate call.
		webView.loadUrl(intent.getStringExtra(extraUrl));
		webView.setId(webViewId);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Picks one of two jar images for the forward button depending on canGoForward.
				// onPageStarted resets it while a page loads.
				ImageButton imageButton = (ImageButton) findViewById(forwardButtonId);
				if (view.canGoForward()) {
					imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
				} else {
					imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
				}
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
				super.onPageStarted(webView, url, bitmap);
				
				ImageButton imageButton = (ImageButton) findViewById(forwardButtonId);
				imageButton.setImageBitmap(bitmapFromJar(AdEncryption.decodeString("")));
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView. Returning true stops the system from
				// passing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A load error only shows a short toast made from a decoded prefix and the error
				// description.
				Toast.makeText(view.getContext(), AdEncryption.decodeString("") + description, Toast.LENGTH_SHORT).show();
			}
		});

		setContentView(layout);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The WebView was created with this Activity as its context, so the cast holds.
				final Activity activity = (Activity) view.getContext();
				activity.setTitle(AdEncryption.decodeString(""));
				// WebView reports 0 to 100 while the window progress bar runs 0 to 10000, so 50
				// becomes 5000. At 100 the title becomes the loaded URL.
				activity.setProgress(progress * 100);
				if (progress == 100) {
					activity.setTitle(view.getUrl());
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Syncing pauses with the Activity, and onResume starts it again.
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
}
