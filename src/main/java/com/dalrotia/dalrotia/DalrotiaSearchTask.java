/*
 * Runs one place search off the main thread. doInBackground builds a GET query from the first
 * parameter object's position and keywords, reads the server's whole answer as UTF-8 text and
 * turns each element of the JSON array into a Place. onPostExecute then hands the list to the
 * activity on the main thread. An I/O or JSON failure is logged and reaches the activity as an
 * empty list rather than as an exception.
 */
package com.dalrotia.dalrotia;

import android.os.AsyncTask;
import android.util.Log;

import com.dalrotia.dalrotia.common.Place;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the place search server for the places matching the keywords near a position, and hands
 * them to the search activity <br>
 * 
 */
public class DalrotiaSearchTask extends
		AsyncTask<DalrotiaSearchParameters, Void, List<Place>> {
	/** The tag for this class */
	private static final String TAG = "DalrotiaSearchTask";

	/** The activity that shows the results */
	private final SearchActivity activity;

	/** The address of the place search server */
	private final String serverUrl;

	public DalrotiaSearchTask(SearchActivity activity) {
		this.activity = activity;
		// The server address is read from resources once, when the task is built.
		this.serverUrl = activity.getString(R.string.place_search_url);
	}

	@Override
	protected List<Place> doInBackground(DalrotiaSearchParameters... parameters) {
		List<Place> places = new ArrayList<Place>();
		try {
			// Only the first parameter object is used. The answer must be a top-level JSON array
			// whose elements each have name, address, latitude and longitude; otherwise getString
			// or getDouble throws JSONException.
			JSONArray results = new JSONArray(request(parameters[0]));
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				places.add(new Place(result.getString("name"),
						result.getString("address"), result.getDouble("latitude"),
						result.getDouble("longitude")));
			}
		} catch (IOException | JSONException e) {
			Log.e(TAG, "Place search failed", e);
			// Clearing drops any places parsed before a bad element, so a half-read answer is not
			// shown.
			places.clear();
		}
		return places;
	}

	@Override
	protected void onPostExecute(List<Place> places) {
		activity.displaySearchResults(places);
	}

	/** Sends the search to the server and returns its answer */
	private String request(DalrotiaSearchParameters parameters) throws IOException {
		StringBuilder query = new StringBuilder(serverUrl);
		query.append("?latitude=").append(parameters.latitude);
		query.append("&longitude=").append(parameters.longitude);
		for (String keyword : parameters.keywords) {
			// Each keyword becomes its own UTF-8 URL-encoded keyword parameter. Latitude and
			// longitude are appended as plain double text.
			query.append("&keyword=").append(URLEncoder.encode(keyword, "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(query.toString())
				.openConnection();
		try {
			// Any status other than 200 becomes an IOException, which doInBackground turns into an
			// empty list.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Server answered " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			return answer.toString("UTF-8");
		} finally {
			// This runs whether the read succeeded or threw.
			connection.disconnect();
		}
	}
}
