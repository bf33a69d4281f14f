package com.dalrotia.dalrotia;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrotia.dalrotia.common.Compass;
import com.dalrotia.dalrotia.common.CompassView;
import com.dalrotia.dalrotia.common.Place;
import com.dalrotia.dalrotia.util.UiConfiguration;

/**
 * Activity for navigation <br>
 * 
 */
public class NavigateActivity extends Activity {
	/** Tag for logger */
	private static final String TAG = "NavigateActivity";

	/** The target specified by the user */
	private Place navigateTo;

	/** The compass controller that tracks the phone's location and heading */
	private Compass compass;

	/** The compass view to display */
	private CompassView compassView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters. The layout must exist before findViewById, and configureCompass fills
		// navigateTo, which injectData reads.
		configureUi();
		configureCompass();
		injectData();
	}

	/** Configures the views for navigating */
	private void configureUi() {
		setContentView(R.layout.activity_navigate);

		ImageView backButton = (ImageView) findViewById(R.id.dalrotia_navigate_back_button);
		UiConfiguration.makeBackButton(this, backButton);
	}

	/** Configures the compass for the navigation */
	private void configureCompass() {
		// Load compass
		compass = new Compass(this.getApplicationContext());
		compassView = (CompassView) findViewById(R.id.compass);
		compassView.setCompass(compass);
		// The view shows GPS status in this text view.
		compassView.setGpsInfo((TextView) findViewById(R.id.dalrotia_navigate_gps_indicator));

		// Reads the intent here so navigateTo is set before injectData runs.
		setCorrectData();
	}

	/** Inputs the correct data into the user interface */
	private void injectData() {
		// Set address
		TextView address = (TextView) findViewById(R.id.dalrotia_navigate_address_text);
		address.setText(navigateTo.address);

		// Set target
		Location trackingLocation = new Location("");
		// The provider name is empty because only the coordinates are used as the compass target.
		trackingLocation.setLatitude(navigateTo.latitude);
		trackingLocation.setLongitude(navigateTo.longitude);
		compass.setTrackingLocation(trackingLocation);
	}

	/** Sets the correct location for the location to navigate to */
	private void setCorrectData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Keys must match SearchActivity.selectNavigation. A missing string is null and a missing
		// double is 0.0. With no extras at all, extras is null and this throws.
		navigateTo = new Place(extras.getString("name"),
				extras.getString("address"), extras.getDouble("latitude"),
				extras.getDouble("longitude"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The compass runs only while the activity is in the foreground.
		compass.resume();
	};

	@Override
	protected void onPause() {
		super.onPause();
		compass.pause();
	};
}
