/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/** Location services: hands on to Android's LocationManager and its GPS provider */
public class LocationClient {

    private final LocationManager locationManager;

    private final GooglePlayServicesClient.ConnectionCallbacks callbacks;

    /** The LocationManager listener that forwards the fixes to each listener */
    private final Map<LocationListener, android.location.LocationListener> updates =
            new HashMap<LocationListener, android.location.LocationListener>();

    private boolean connected;

    /** Location services run in-process and cannot fail to connect, so failedListener is unused */
    public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
            GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** Connecting a connected client does nothing */
    public void connect() {
        if (!connected) {
            connected = true;
            callbacks.onConnected(null);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        for (LocationListener listener : updates.keySet().toArray(new LocationListener[0])) {
            removeLocationUpdates(listener);
        }
        connected = false;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        removeLocationUpdates(listener);
        android.location.LocationListener forward = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(android.location.Location location) {
                listener.onLocationChanged(location);
            }
        };
        updates.put(listener, forward);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(),
                0, forward, Looper.getMainLooper());
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forward = updates.remove(listener);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }
}
