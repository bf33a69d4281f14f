package com.dalrotia.dalrotia.common;

import java.text.DecimalFormat;

/**
 * getDistanceValue and getDistanceUnit must use the same thresholds, or value and unit disagree.
 */
public class DistanceFormatter {
	private static DecimalFormat lowFormat  = new DecimalFormat("#");
	/**
	 * "#" rounds to whole units; "#.##" keeps up to two decimals and drops trailing zeros. 1234 m
	 * gives "1.23" km.
	 */
	private static DecimalFormat highFormat = new DecimalFormat("#.##");
	
	public static String fromMeters(double meters) {
		StringBuilder builder = new StringBuilder();
		builder.append(getDistanceValue(meters));
		builder.append(" ");
		builder.append(getDistanceUnit(meters));
		return builder.toString();
	}
	
	/**
	 * Get the parsed enhanced distance measure to be shown on screen.
	 *
	 * @param distance The distance in meters.
	 * @return The distance to be shown, already parsed.
	 */
	public static String getDistanceValue(double distance) {
		
		DecimalFormat format = lowFormat;

        // Look if the system is set to metric and set the formatter.
        if (DalrotiaSettings.isUsingMetric()) {
            
            // If kilometric, divide so it the first thing is not 1000.00.
            if (distance > 1000)
            {
                // Strictly greater: exactly 1000 m stays "1000" m.
                format = highFormat;
                distance /= 1000.0;
            }
        } else {
            // Use customary. Convert from meters to feet and check if you should.
            // use high distance format.
            distance *= 3.28084;
            // 5280 ft is one mile. 2000 m is 6561.68 ft, giving "1.24" mi.
            if (distance > 5280)
            {
                format = highFormat;
                distance /= 5280.0;
            }
        }
        
        // Get the string.
        return format.format(distance);
        
	}
	
	/**
	 * Get the name of the measure used. Returns either
	 * 'mi' | 'f' | 'km' | 'm'.
	 *
	 * @param distance The distance in meters.
	 * @return The string representing the measure unit.
	 */
	public static String getDistanceUnit(double distance) {
		
		// Get the length unit.
	    String measureUnit;
        if (DalrotiaSettings.isUsingMetric()) {
            if (distance > 1000)
            {
                measureUnit =  "km";
            }
            else
            {
                measureUnit = "m";
            }
        } else {
            // Compare in feet, as getDistanceValue does.
            if (distance * 3.28084 > 5280)
            {
                measureUnit = "mi"; 

            }
            else
            {
                measureUnit = "f";
            }
        }
        return measureUnit;     
	}
}
