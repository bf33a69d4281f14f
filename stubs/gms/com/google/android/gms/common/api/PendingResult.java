/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** The result of a data layer call, handed to its callback on the main thread */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
