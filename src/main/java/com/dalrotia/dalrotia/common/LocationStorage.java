package com.dalrotia.dalrotia.common;

import android.location.Location;

/**
 * Holds the last known position of the user, shared by the search, the compass and the data
 * layer. Null until the first fix arrives.
 */
public class LocationStorage {

	private static volatile Location location;

	public static Location getLocation() {
		return location;
	}

	public static void setLocation(Location location) {
		LocationStorage.location = location;
	}

	public static void setLocation(double latitude, double longitude) {
		Location received = new Location("");
		received.setLatitude(latitude);
		received.setLongitude(longitude);
		setLocation(received);
	}
}
