/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.common.api;

/** An API a GoogleApiClient is built for */
public final class Api {
}
