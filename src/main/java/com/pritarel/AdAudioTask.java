/*
 * Downloads the audio file at the URL given as the first task parameter into the app's private
 * file audioads.mp3 on a background thread, then hands a result code to the AdController on the UI
 * thread. doInBackground maps the outcome to 0 for a saved file, 4 for HTTP 404, 2 for a malformed
 * URL and 3 for every other failure or response code. onPostExecute passes that code to
 * audioAdRetrieved.
 */
package com.pritarel;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AdAudioTask extends AsyncTask<String, Integer, Integer> {
	private AdController controller;
	private Context context;
	
	/**
	 * Result codes returned by doInBackground and passed unchanged to
	 * AdController.audioAdRetrieved.
	 */
	private final int resultOk = 0;
	private final int resultMalformedUrl = 2;
	private final int resultIoError = 3;
	private final int resultNotFound = 4;
	/**
	 * Opened with MODE_PRIVATE and no append flag, so each successful download replaces the
	 * previous file.
	 */
	private final String audioFileName = "audioads.mp3";
	
	public AdAudioTask(AdController controller, Context context){
		this.controller = controller;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		
		HttpURLConnection httpURLConnection = null;
		
		try {
			URL audioUrl = new URL(params[0]);
			httpURLConnection = (HttpURLConnection) audioUrl.openConnection();
			httpURLConnection.setRequestMethod(AdEncryption.decodeString(""));
			// The 5000 ms limit applies only to establishing the connection.
			httpURLConnection.setConnectTimeout(5000);
			httpURLConnection.connect();

			switch (httpURLConnection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				InputStream in = httpURLConnection.getInputStream();
				FileOutputStream outStream = context.openFileOutput(audioFileName, Context.MODE_PRIVATE);
				byte[] buffer = new byte[128];
				int bytesRead = 0;
				
				// a failing input close is ignored, a failing output flush or close is reported
				try {
					// Copies the body 128 bytes at a time until read reports no more data.
					while((bytesRead = in.read(buffer)) > 0)
						outStream.write(buffer, 0, bytesRead);
				} finally {
					try {
						in.close();
					} catch (IOException ignore) {
					} finally {
						outStream.flush();
						outStream.close();
					}
				}
				
				return resultOk;
			case HttpURLConnection.HTTP_NOT_FOUND:
				return resultNotFound;
			default:
				break;
			}
		} catch (MalformedURLException e) {
			return resultMalformedUrl;
		} catch (IOException e) {
			return resultIoError;
		} catch (Exception e) {
			return resultIoError;
		} finally {
			if (httpURLConnection != null) {
				// Runs on every path, including the returns inside the switch, so the connection
				// is released whatever the outcome.
				httpURLConnection.disconnect();
			}
		}
		
		// Reached for any response code other than 200 or 404, which is reported as an I/O error.
		return resultIoError;
		
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		
	}

	/**
	 * Only logs; the controller gets no result because AsyncTask skips onPostExecute for a
	 * cancelled task.
	 */
	@Override
	protected void onCancelled() {
		AdLog.d("LBAdController", AdEncryption.decodeString(""));
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Integer result) {
		controller.audioAdRetrieved(result);
	}
}
