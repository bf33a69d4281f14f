/*
 * Builds and posts watch notifications for a target location, and clears the notification data
 * item when a notification is dismissed. sendNotification takes the next id from a counter shared
 * by all instances. It uses that id both as the notification id and as the request code of an
 * intent that opens DalrotiaWearFullscreen with the coordinates and id. It also attaches a delete
 * intent carrying the dismiss action, which DataChangeListenerService.onStartCommand acts on.
 * dismissNotification then runs a one-shot command that connects a GoogleApiClient, deletes the
 * data item under the notification path and disconnects once the result arrives.
 */
package com.dalrotia.dalrotia;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Wearable;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Posts notifications that open DalrotiaWearFullscreen, and deletes the notification data item when
 * one is dismissed.
 */
public class WearNotificationPusher {

    private Context context;
    private static final String TAG = "NotificationPusher";

    /**
     * Static, so ids stay unique across pusher instances within the process: the first
     * notification gets 0, the next 1, and so on.
     */
    private static AtomicInteger notificationId = new AtomicInteger(0);

    public WearNotificationPusher(Context context) {
        this.context = context;
    }

    public void sendNotification(String title, String content, Double latitude, Double longitude) {
        // Logs the counter before it is incremented, which is the id this call is about to use.
        Log.w(TAG, "sending notification " + notificationId);
        Intent viewIntent = new Intent(context, DalrotiaWearFullscreen.class);
        int notificationIdInt = notificationId.getAndIncrement();

        viewIntent.putExtra("latitude", latitude);
        viewIntent.putExtra("longitude", longitude);
        viewIntent.putExtra("notification_id", notificationIdInt);
        // Reuses a running DalrotiaWearFullscreen and delivers the intent through onNewIntent.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The notification id as request code gives each notification its own PendingIntent, so
        // the extras of an older one are not replaced by a later call.
        PendingIntent viewPendingIntent = PendingIntent.getActivity(context,
                notificationIdInt, viewIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // setup notification delete
        String action = context.getString(R.string.NOTIFICATION_ACTION_DISMISS);
        // All notifications share this delete intent, because request code 0 with
        // FLAG_UPDATE_CURRENT maps each call onto the same PendingIntent. Dismissing any
        // notification delivers the dismiss action to onStartCommand.
        Intent dismissIntent = new Intent(action);
        PendingIntent deleteIntent = PendingIntent.getService(
                context, 0, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT);


        // The bitmap is decoded again on every call and is used only as the watch background.
        Bitmap backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ship);

        // setContentAction(0) makes the first and only action, the view intent, fire when the
        // notification card itself is tapped on the watch.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.loccietwo)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setDeleteIntent(deleteIntent)
                        .addAction(new NotificationCompat.Action.Builder(R.drawable.blank, null, viewPendingIntent).build())
                        .extend(new NotificationCompat.WearableExtender()
                                .setContentIcon(R.drawable.loccietwo)
                                .setBackground(backgroundBitmap)
                                .setContentAction(0));

        // Build the notification and get the notification manager
        Notification notification = notificationBuilder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Issue the notification with the notification manager.
        notificationManager.notify(notificationIdInt, notification);
    }


    public void dismissNotification() {
        Log.w(TAG, "dismissing notification");
        new DismissNotificationCommand(context).execute();
    }

    /**
     * Holds its own GoogleApiClient and reads the outer pusher's context for the data path;
     * nothing happens until execute connects the client.
     */
    private class DismissNotificationCommand
            implements
            GoogleApiClient.ConnectionCallbacks,
            ResultCallback<DataApi.DeleteDataItemsResult>,
            GoogleApiClient.OnConnectionFailedListener {

        private static final String TAG = "DNCommand";

        private final GoogleApiClient mGoogleApiClient;

        public DismissNotificationCommand(Context context) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        public void execute() {
            mGoogleApiClient.connect();
        }

        @Override
        public void onConnected(Bundle connectionHint) {
            // A wear URI with only a path, built from the same resource that
            // DataChangeListenerService matches notification items against.
            Uri dataItemUri =
                    new Uri.Builder()
                            .scheme("wear")
                            .path(context.getString(R.string.NOTIFICATION_PATH))
                            .build();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.w(TAG, "Deleting Uri: " + dataItemUri.toString());
            }
            // The delete runs asynchronously and reports to onResult on this same object.
            Wearable.DataApi.deleteDataItems(
                    mGoogleApiClient, dataItemUri).setResultCallback(this);
        }

        @Override
        public void onConnectionSuspended(int cause) {
            Log.d(TAG, "onConnectionSuspended");
        }

        @Override
        public void onResult(DataApi.DeleteDataItemsResult deleteDataItemsResult) {
            // The client is disconnected whether or not the delete succeeded; a failure is only
            // logged.
            if (!deleteDataItemsResult.getStatus().isSuccess()) {
                Log.e(TAG, "dismissWearableNotification(): failed to delete DataItem");
            }
            mGoogleApiClient.disconnect();
        }

        @Override
        public void onConnectionFailed(ConnectionResult result) {
            Log.d(TAG, "onConnectionFailed");
        }
    }



}
