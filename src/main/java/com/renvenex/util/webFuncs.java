/*
 * Fetches a URL with HTTP GET on an AsyncTask and reports the result to one listener; stringToJSON
 * can then turn a body into a JSONObject. A request reports only to the listener set before
 * runhttpGet, because each task keeps its own reference.
 */
package com.renvenex.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP GET off the main thread. The listener hears on the main thread: the body on success, the
 * reason on failure.
 */
public class webFuncs {

	private webFuncsInterface webListener;

	public void addWebListener(webFuncsInterface listener) {
		webListener = listener;
	}

	public void runhttpGet(String url) {
		new httpGetTask(webListener).execute(url);
	}

	/**
	 * An unparseable string gives an empty JSONObject.
	 */
	public JSONObject stringToJSON(String jsonString) {
		try {
			return new JSONObject(jsonString);
		} catch (JSONException e) {
			logging.output(e);
			return new JSONObject();
		}
	}

	private static class httpGetTask extends AsyncTask<String, String, String> {

		private webFuncsInterface listener;
		private String error;

		httpGetTask(webFuncsInterface listener) {
			this.listener = listener;
		}

		@Override
		protected String doInBackground(String... urls) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				// Any status other than 200 is a failure, reported as "HTTP" and the code, for
				// example "HTTP 404", and the body is not read.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					error = "HTTP " + connection.getResponseCode();
					return null;
				}
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0; ) {
					body.write(buffer, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			} catch (Exception e) {
				// Any exception, from a malformed URL to a dropped connection, becomes the error
				// text. A null result is how onPostExecute tells failure from success.
				error = e.toString();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			if (result == null) {
				listener.onError(error);
			} else {
				listener.onSuccess(result);
			}
		}
	}

	public interface webFuncsInterface {
		public void onError(String message);
		public void onSuccess(String result);
	}
}
