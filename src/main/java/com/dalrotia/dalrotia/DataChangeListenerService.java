/*
 * Watch-side listener for data-layer changes and for notification dismissals. Changed data items
 * are dispatched by path. A notification item becomes a posted notification through
 * WearNotificationPusher, and a location item updates the static LocationStorage that Compass
 * reads. A start intent carrying the dismiss action, which the notification's delete intent sends,
 * makes the pusher delete the notification data item.
 */
package com.dalrotia.dalrotia;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.dalrotia.dalrotia.common.LocationStorage;

public class DataChangeListenerService extends WearableListenerService {

    private static final String TAG = "DataChangeListenerService";
    /**
     * Each service instance has its own pusher, but the pusher's id counter is static, so ids keep
     * rising across instances.
     */
    private WearNotificationPusher pusher = new WearNotificationPusher(this);

    private Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent incoming, int flags, int startId) {
        Log.w(TAG, "starting listener");

        // START_STICKY lets the system restart the service with a null intent, which is why the
        // intent is checked before its action is read.
        if (incoming != null) {
            final String action = incoming.getAction();
            if (getString(R.string.NOTIFICATION_ACTION_DISMISS).equals(action)) {
                pusher.dismissNotification();
            }
        }

        super.onStartCommand(incoming, flags, startId);
        return START_STICKY;
    }

    @Override
    public void onPeerConnected(Node peer) {
        Log.w(TAG, "peer connected");

    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        Log.w(TAG, "received data");

        for (DataEvent event : dataEvents) {
            // Only TYPE_CHANGED events are handled; deletions, including the one the dismiss
            // command makes, are ignored.
            if (event.getType() == DataEvent.TYPE_CHANGED) {
                // DataItem changed
                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                String path = event.getDataItem().getUri().getPath();
                String NOTIFICATION_PATH = getString(R.string.NOTIFICATION_PATH);
                String LOCATION_PATH = getString(R.string.LOCATION_PATH);

                if (path.equals(NOTIFICATION_PATH)) {

                    String title = dataMapItem.getDataMap().getString(getString(R.string.NOTIFICATION_TITLE));
                    String content = dataMapItem.getDataMap().getString(getString(R.string.NOTIFICATION_CONTENT));
                    // Coordinates arrive as strings; Double.valueOf throws on a missing or
                    // non-numeric value, and the exception ends processing of the rest of the
                    // buffer.
                    Double latitude = Double.valueOf(dataMapItem.getDataMap().getString(getString(R.string.LOCATION_LATITUDE)));
                    Double longitude = Double.valueOf(dataMapItem.getDataMap().getString(getString(R.string.LOCATION_LONGITUDE)));

                    pusher.sendNotification(title, content, latitude, longitude);
                } else if (path.equals(LOCATION_PATH)) {
                    String latitudeStr = dataMapItem.getDataMap().getString(getString(R.string.LOCATION_LATITUDE));
                    String longitudeStr = dataMapItem.getDataMap().getString(getString(R.string.LOCATION_LONGITUDE));

                    // Every later Compass reading uses this as the watch's own position.
                    LocationStorage.setLocation(Double.valueOf(latitudeStr), Double.valueOf(longitudeStr));

                }

            }
        }
    }

}
