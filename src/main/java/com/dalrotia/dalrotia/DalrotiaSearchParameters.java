package com.dalrotia.dalrotia;

import android.location.Location;

/**
 * The parameters for a place search <br>
 * 
 */
public class DalrotiaSearchParameters {
	
	/** The search keywords */
	public final String[] keywords;
	
	/** The latitude to search around */
	public final double latitude;
	
	/** The longitude to search around */
	public final double longitude;

	public DalrotiaSearchParameters(String term, Location location) {
		// Splits on single spaces. Leading or doubled spaces give empty keywords, trailing ones
		// are dropped, and an empty term gives one empty keyword.
		keywords = term.split(" ");
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
	
}
