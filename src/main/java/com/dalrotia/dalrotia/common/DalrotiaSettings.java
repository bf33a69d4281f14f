package com.dalrotia.dalrotia.common;

/**
 * Global, defaults to metric. It is read on every format call, so a change shows on the next
 * frame.
 */
public class DalrotiaSettings {
	
	/**
	 * Whether the app should take into account the magnitudes
	 * by the metric system. If false, it uses the customary system.
	 */
	private static boolean usingMetric = true;
	
	public static void setUsingMetric(boolean usingMetric) {
		DalrotiaSettings.usingMetric = usingMetric;
	}
	
	public static boolean isUsingMetric() {
		return DalrotiaSettings.usingMetric;
	}
}
