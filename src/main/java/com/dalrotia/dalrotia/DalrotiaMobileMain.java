package com.dalrotia.dalrotia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.dalrotia.dalrotia.common.DalrotiaSettings;
import com.dalrotia.dalrotia.util.UiConfiguration;

/**
 * The Android activity for Dalrotia <br>
 * 
 */
public class DalrotiaMobileMain extends Activity {
	/** The tag for this class */
	private static final String TAG = "DalrotiaMobileMain";
	
	/** Reference to the main activity for other classes */
	public static Activity mainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureUi();
		// Runs after configureUi and before readSettings. It also sets mainActivity, so that field
		// is set only once the layout exists.
		configureSystem();
		readSettings();
		
		PackageManager pm = getPackageManager();
	    // The result is only logged and does not change behaviour.
	    boolean hasCompass = pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS);
	    Log.w(TAG,"Has compass: "+ hasCompass);
	    
	}
	
	@Override
	protected void onDestroy() {
		destructSystem();
		super.onDestroy();
	}
	
	/** Configures the UI elements for the Dalrotia main screen */
	private void configureUi() {
		setContentView(R.layout.activity_dalrotia_mobile_main);
		
		View searchButton = findViewById(R.id.dalrotia_search_button);
		UiConfiguration.setTranslucentPress(searchButton);
		searchButton.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent search = new Intent(getApplicationContext(), SearchActivity.class);
				startActivity(search);
			}
		});
		
		UiConfiguration.commonElements(this);
	}

	/** Configures systems that are needed to run this app */
	private void configureSystem() {
		Communication.connect(this);
		
		// Tell the mobile device to start the GPS scanning
		Intent startLocationUpdate = new Intent(this,
				LocationUpdateService.class);
		// If the service is already running, this only delivers another onStartCommand, which
		// calls connect again.
		startService(startLocationUpdate);
		
		// Set on every creation, so it holds the most recently created main activity.
		mainActivity = this;
	}
	
	/** Disables systems that are used by this app */
	private void destructSystem() {
		// Tell the mobile device to stop the GPS scanning
		Intent stopLocationUpdate = new Intent(this,
				LocationUpdateService.class);
		// Stopping the service removes GPS updates and marks GPS unavailable before the wearable
		// client is disconnected.
		stopService(stopLocationUpdate);
		
		Communication.disconnect();
	}
	
	private void readSettings() {
		// Read the unit setting, defaulting to metric
		SharedPreferences settings = this.getPreferences(MODE_PRIVATE);
		// getPreferences is scoped to this activity, so "metric" must be written through the same
		// activity's preferences. A missing key means metric.
		boolean usingMetric = settings.getBoolean("metric", true);
		DalrotiaSettings.setUsingMetric(usingMetric);
	}
	
}
