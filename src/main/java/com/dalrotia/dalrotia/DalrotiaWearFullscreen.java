/*
 * Full-screen watch activity that points a compass at a target location taken from its launch
 * intent. onCreate starts the data listener service and passes the launch intent to onNewIntent.
 * onNewIntent rebuilds the layout, binds a fresh Compass to the CompassView, sets the target from
 * the extras and cancels the notification that opened the screen. onResume and onPause start and
 * stop the compass sensors.
 */
package com.dalrotia.dalrotia;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;
import android.view.WindowManager;

import com.dalrotia.dalrotia.common.Compass;
import com.dalrotia.dalrotia.common.CompassView;

public class DalrotiaWearFullscreen extends FragmentActivity  {
    private static final String TAG = "DalrotiaWearFullscreen";


    private CompassView compassView;
    private Compass compass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // start data receiver service
        Intent intent = new Intent(this, DataChangeListenerService.class);
        startService(intent);

        onNewIntent(getIntent());

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        compass = new Compass(getApplicationContext());
        setContentView(R.layout.activity_dalrotia_mobile_wear);
        compassView = (CompassView)findViewById(R.id.compass);
        compassView.setCompass(compass);

        Location providedTargetLocation = new Location("");
        Bundle extras = intent.getExtras();
        providedTargetLocation.setLatitude(extras.getDouble(getString(R.string.LOCATION_LATITUDE)));
        providedTargetLocation.setLongitude(extras.getDouble(getString(R.string.LOCATION_LONGITUDE)));

        NotificationManagerCompat notificationManager =
                NotificationManagerCompat.from(this);
        // The key and id match what WearNotificationPusher put in its view intent, so the
        // notification that launched this screen is the one removed.
        int notificationId = extras.getInt("notification_id");
        notificationManager.cancel(notificationId);

        Log.w(TAG, "wear loc: " + providedTargetLocation);

        // onNewIntent runs before onResume registers the sensors, so updateCompass already has a
        // target when the first reading arrives.
        compass.setTrackingLocation(providedTargetLocation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        compass.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        compass.pause();
    }

}
