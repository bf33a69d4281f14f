package com.dalrotia.dalrotia.common;

import android.location.Location;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A place found by a search: what is shown in the results list and navigated to.
 */
public class Place {

	/** Gives every place its own id */
	private static final AtomicInteger nextId = new AtomicInteger(0);

	private final int id = nextId.getAndIncrement();

	public final String name;

	public final String address;

	public final double latitude;

	public final double longitude;

	public Place(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getId() {
		return id;
	}

	public Location getLocation() {
		Location location = new Location("");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}
}
