package com.dalrotia.dalrotia;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Communicates with the Dalrotia wearable app <br>
 * 
 */
public class Communication {
	/** The tag for this class */
	private static final String TAG = "Communication";

	/** The Google API client to communicate with the wearable app */
	private static GoogleApiClient mGoogleApiClient;

	/**
	 * Builds a new client on every call and keeps it in the shared static field. connect() returns
	 * before the link is up, so sendData logs and drops requests until the connection completes.
	 */
	public static void connect(Context context) {
		GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
			@Override
			public void onConnected(Bundle connectionHint) {
				Log.d(TAG, "onConnected: " + connectionHint);
			}

			@Override
			public void onConnectionSuspended(int cause) {
				Log.d(TAG, "onConnectionSuspended: " + cause);
			}
		};

		GoogleApiClient.OnConnectionFailedListener listener = new GoogleApiClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				Log.d(TAG, "onConnectionFailed: " + result);
			}
		};

		mGoogleApiClient = new GoogleApiClient.Builder(context)
				.addConnectionCallbacks(callbacks)
				.addOnConnectionFailedListener(listener).addApi(Wearable.API)
				.build();

		mGoogleApiClient.connect();
	}

	/**
	 * Precondition: connect must have run first, because the field is null until then.
	 */
	public static void disconnect() {
		mGoogleApiClient.disconnect();
	}

	/**
	 * Sends data to the wearable app
	 * 
	 * @param dataRequest
	 *            the data request to send
	 */
	public static void sendData(PutDataRequest dataRequest) {
		// Send the data over if connected
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			// The pending result is not awaited, so a failed delivery is not reported here.
			Wearable.DataApi.putDataItem(mGoogleApiClient, dataRequest);
		} else {
			Log.e(TAG, "No connection to wearable available");
		}
	}
}
