/*
 * Stand-in for Google Play Services (see README, stubs/): the version this code calls is not
 * served, and neither its host app nor a paired watch is on this machine. Only the members the
 * app calls; the phone and the watch share one in-process data layer.
 */
package com.google.android.gms.wearable;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The data layer between the phone and the watch: one item per path, and every running
 * WearableListenerService told of each change on the main thread.
 */
public class DataApi {

    public interface DeleteDataItemsResult {
        Status getStatus();
    }

    private final Map<String, DataItem> items = new HashMap<String, DataItem>();

    private final List<WearableListenerService> listeners =
            new CopyOnWriteArrayList<WearableListenerService>();

    DataApi() {
    }

    /** Puts the item if the client is connected */
    public synchronized void putDataItem(GoogleApiClient client, PutDataRequest request) {
        if (client.isConnected()) {
            DataItem item = new DataItem(request.path, request.dataMap);
            items.put(request.path, item);
            deliver(new DataEvent(DataEvent.TYPE_CHANGED, item));
        }
    }

    /** Deletes the items on the URI's path; fails if the client is not connected */
    public synchronized PendingResult<DeleteDataItemsResult> deleteDataItems(
            GoogleApiClient client, Uri uri) {
        final boolean connected = client.isConnected();
        if (connected) {
            DataItem deleted = items.remove(uri.getPath());
            if (deleted != null) {
                deliver(new DataEvent(DataEvent.TYPE_DELETED, deleted));
            }
        }
        return new PendingResult<DeleteDataItemsResult>(new DeleteDataItemsResult() {
            @Override
            public Status getStatus() {
                return new Status(connected);
            }
        });
    }

    void addListener(WearableListenerService listener) {
        listeners.add(listener);
    }

    void removeListener(WearableListenerService listener) {
        listeners.remove(listener);
    }

    private void deliver(DataEvent event) {
        final DataEventBuffer buffer = new DataEventBuffer(Collections.singletonList(event));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (WearableListenerService listener : listeners) {
                    listener.onDataChanged(buffer);
                }
            }
        });
    }
}
