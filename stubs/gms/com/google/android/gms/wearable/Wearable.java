/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

/** The entry points of the wearable data layer */
public class Wearable {

    public static final Api API = new Api();

    public static final DataApi DataApi = new DataApi();
}
