package com.dalrotia.dalrotia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.dalrotia.dalrotia.common.LocationStorage;
import com.dalrotia.dalrotia.common.Place;
import com.dalrotia.dalrotia.util.UiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for searching <br>
 * 
 */
public class SearchActivity extends Activity {
	/** Tag for logger */
	private static final String TAG = "SearchActivity";

	/** Current reference to activity */
	public volatile static SearchActivity currentSearchActivity = null;

	/** Listview containing results */
	ListView resultsList;

	/** Last set of places */
	List<Place> lastPlaces = null;

	/** Refreshes the distances; registered in onCreate, unregistered in onDestroy */
	private BroadcastReceiver updater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureUi();
		configureSystem();
		setFocus();

		// Set last, after the list exists, because result rows call selectNavigation through this
		// field.
		currentSearchActivity = this;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updater);
		// A newer instance may have replaced this one already
		if (currentSearchActivity == this) {
			currentSearchActivity = null;
		}
		super.onDestroy();
	}

	/** Configures the UI for user navigation */
	private void configureUi() {
		setContentView(R.layout.activity_search);

		UiConfiguration.commonElements(this);

		View searchImage = findViewById(R.id.dalrotia_search_arrow);
		UiConfiguration.setTranslucentPress(searchImage);
		searchImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				initiateSearch();
			}
		});

		resultsList = (ListView) findViewById(R.id.dalrotia_search_results);

	}

	/** Configures ancillary systems */
	private void configureSystem() {
		// Set up broadcast receiver to listen to incoming broadcasts
		updater = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (lastPlaces != null) {
					// Rebuilding the adapter from the last results recomputes every row's distance
					// against the newest stored location.
					displaySearchResults(lastPlaces);
				}

			}
			
		};
		// Listens for the UPDATE_DISTANCES action, which refreshes the shown distances.
		registerReceiver(updater,
				new IntentFilter("com.dalrotia.dalrotia.UPDATE_DISTANCES"));
	}

	/**
	 * Puts the focus on the search text and immediately brings up the keyboard
	 */
	private void setFocus() {
		final EditText editText = (EditText) findViewById(R.id.dalrotia_search_edittext);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Posted with a 100 ms delay instead of running at once, so focus and the keyboard are
		// requested after the layout is set.
		editText.postDelayed(new Runnable() {

			@Override
			public void run() {
				editText.requestFocus();
				imm.showSoftInput(editText, 0);
			}

		}, 100);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only the search action is consumed. Other actions return false so their default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					initiateSearch();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Tries to initiate a search
	 */
	private void initiateSearch() {
		// Get the text
		EditText editText = (EditText) findViewById(R.id.dalrotia_search_edittext);
		// The term must be read before clearFocus empties the field, or the search would use empty
		// text.
		String term = editText.getText().toString();

		// Clear the focus and reset the text
		clearFocus();

		// Perform the real work!
		search(term);
	}

	/**
	 * Clears the focus
	 */
	private void clearFocus() {
		EditText editText = (EditText) findViewById(R.id.dalrotia_search_edittext);

		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

		// Clear the edit text
		editText.clearFocus();
		editText.setText("");
	}

	/**
	 * Initiates the real searching process
	 * 
	 * @param term
	 *            the term to search for
	 */
	private void search(String term) {
		Location currentLocation = LocationStorage.getLocation();
		// Without a stored fix, no search is started and the previous results stay visible.
		if (currentLocation == null) {
			Context context = getApplicationContext();
			CharSequence text = "Location unavailable (GPS)";
			int duration = Toast.LENGTH_SHORT;

			Toast toast = Toast.makeText(context, text, duration);
			toast.show();
		} else {
			// Set the text to the current search result
			TextView termTitle = (TextView) findViewById(R.id.search_term);
			termTitle.setText(term);

			// Clear the list of places
			DalrotiaSearchResultAdapter resultAdapter = new DalrotiaSearchResultAdapter(
					getApplicationContext(), new ArrayList<Place>());

			// An empty adapter clears the old results while the new search is pending.
			resultsList.setAdapter(resultAdapter);

			// Start the search for places with query
			DalrotiaSearchParameters parameters = new DalrotiaSearchParameters(
					term, currentLocation);
			new DalrotiaSearchTask(this).execute(parameters);
		}
	}

	/**
	 * Displays the results to the user
	 * 
	 * @param places
	 *            the list of places loaded
	 */
	public void displaySearchResults(List<Place> places) {
		// Remembered so the distance-update broadcast can redraw these places later.
		lastPlaces = places;
		DalrotiaSearchResultAdapter resultAdapter = new DalrotiaSearchResultAdapter(
				getApplicationContext(), places);
		resultsList.setAdapter(resultAdapter);
	}

	/**
	 * Selects a place that the user wants to navigate to
	 * 
	 * @param place
	 *            the place to navigate to
	 */
	public void selectNavigation(Place place) {
		/** Sets up a local intent to navigate on the phone */
		Intent navigate = new Intent(this, NavigateActivity.class);

		/** Add extras into the navigation activity for place selection */
		navigate.putExtra("name", place.name);
		// These keys must match the ones NavigateActivity.setCorrectData reads.
		navigate.putExtra("address", place.address);
		navigate.putExtra("latitude", place.latitude);
		navigate.putExtra("longitude", place.longitude);

		/** Shows an activity on the phone */
		startActivity(navigate);

		/** Prepare a notification request for the wearable app */
		PutDataMapRequest dataMapRequest = PutDataMapRequest
				.create(getString(R.string.NOTIFICATION_PATH));
		// The timestamp makes each notification item differ, even for the same place.
		dataMapRequest
				.getDataMap()
				.putDouble(getString(R.string.DATA_TIMESTAMP),
						System.currentTimeMillis());
		dataMapRequest.getDataMap().putString(
				getString(R.string.NOTIFICATION_TITLE), "Dalrotia");
		dataMapRequest.getDataMap().putString(
				getString(R.string.NOTIFICATION_CONTENT),
				"Go to " + place.name + "?");

		// Coordinates are sent as strings under the same keys as location updates, but on the
		// notification path.
		String latitude = Double.toString(place.latitude);
		String longitude = Double.toString(place.longitude);
		dataMapRequest.getDataMap().putString(
				getString(R.string.LOCATION_LATITUDE), latitude);
		dataMapRequest.getDataMap().putString(
				getString(R.string.LOCATION_LONGITUDE), longitude);

		/** Set the request */
		PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
		/** Sends the data to the wearable */
		Communication.sendData(putDataRequest);
	}

}
