/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.location;

import android.location.Location;

/** Receives the fixes of a LocationClient */
public interface LocationListener {
    void onLocationChanged(Location location);
}
