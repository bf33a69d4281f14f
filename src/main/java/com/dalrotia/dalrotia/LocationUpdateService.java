package com.dalrotia.dalrotia;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.dalrotia.dalrotia.common.CompassView;
import com.dalrotia.dalrotia.common.LocationStorage;

/**
 * Updates the location of the user and forwards it to the wearable. <br>
 * This service scans using the GPS sensor
 */
public class LocationUpdateService extends Service implements LocationListener,
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	/** The tag for this class */
	private static final String TAG = "LocationUpdateService";

	/** The interval between location updates */
	private static final int LOCATION_UPDATE_INTERVAL = 100; // Milliseconds

	/**
	 * The location client used to find the user's location
	 */
	private LocationClient mLocationClient;

	/**
	 * The location request for the client that defines the criteria for the
	 * location retrieval
	 */
	private LocationRequest mLocationRequest;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		mLocationRequest = LocationRequest.create();

		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

		// Asks for a high-accuracy fix about every 100 ms. This is a requested rate, and actual
		// deliveries may be less frequent.
		mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);

		// The service receives both connection callbacks itself, so location updates start only
		// from onConnected.
		mLocationClient = new LocationClient(this,
		this /* ConnectionCallbacks */,
		this /* OnConnectionFailedListener */);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Connect to the location client
		mLocationClient.connect();
		// START_STICKY makes the system restart the service after it is killed. onStartCommand
		// then runs again, which reconnects the client.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Updates can be removed only while connected, but disconnect runs either way.
		if (mLocationClient.isConnected()) {
			mLocationClient.removeLocationUpdates(this);
		}
		mLocationClient.disconnect();
		Log.w(TAG, "Destroyed GPS");

		// GPS unavailable
		CompassView.setGpsStatus(2);
	}

	// --------------------- START LOCATION CLIENT CALLBACK METHODS
	/**
	 * Called when the app is connected to location services by the
	 * LocationClient
	 */
	@Override
	public void onConnected(Bundle dataBundle) {
		/** Request location updates using static settings */
		mLocationClient.requestLocationUpdates(mLocationRequest, this);

		Log.w(TAG, "Connected GPS");
		// GPS available
		CompassView.setGpsStatus(1);
	}

	@Override
	public void onDisconnected() {
		// The toast uses the service as its context because no activity is involved here.
		Toast.makeText(this, "Location services disconnected.",
				Toast.LENGTH_SHORT).show();
		Log.w(TAG, "Dosconnected GPS");
		CompassView.setGpsStatus(2);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.w(TAG, "Location services connection error "
				+ connectionResult.getErrorCode());
		Log.w(TAG, "Connection failed GPS");
		CompassView.setGpsStatus(2);
	}

	// --------------------- END LOCATION CLIENT CALLBACK METHODS

	// --------------------- START LOCATION LISTENER CALLBACK METHODS
	/** Called with each new location */
	@Override
	public void onLocationChanged(Location location) {
		// Stores the fix first, because searches and the distance column of result rows read it
		// from LocationStorage.
		LocationStorage.setLocation(location);

		// Send an update to the wearable with the new location
		String latitude = Double.toString(location.getLatitude());
		String longitude = Double.toString(location.getLongitude());

		PutDataMapRequest dataMapRequest = PutDataMapRequest
				.create(getString(R.string.LOCATION_PATH));
		// The current time makes each data item differ from the last one, even when the position
		// has not changed.
		dataMapRequest
				.getDataMap()
				.putDouble(getString(R.string.DATA_TIMESTAMP),
						System.currentTimeMillis());
		dataMapRequest.getDataMap().putString(
				getString(R.string.LOCATION_LATITUDE), latitude);
		dataMapRequest.getDataMap().putString(
				getString(R.string.LOCATION_LONGITUDE), longitude);
		PutDataRequest putDataRequest = dataMapRequest.asPutDataRequest();
		// If the wearable is not connected, this update is only logged and then lost.
		Communication.sendData(putDataRequest);
	}
	// --------------------- END LOCATION LISTENER CALLBACK METHODS
}
