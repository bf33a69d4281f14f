/*
 * Turns accelerometer and magnetometer readings into the angle and distance from the watch's
 * position to a tracked location. resume registers this object with both sensors and pause removes
 * it. Each reading is stored, and once both kinds have arrived the device azimuth is derived and
 * passed, with the position from LocationStorage, to updateCompass. updateCompass corrects the
 * azimuth by the local magnetic declination, compares it with the bearing to the target and stores
 * the result for the two getters. setTrackingLocation must be called before readings arrive while
 * a position is stored.
 */
package com.dalrotia.dalrotia.common;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

public class Compass implements SensorEventListener {
    private static final String TAG = "Compass";

    private SensorManager sensorManager;

    private Sensor accelerometer;
    private Sensor magnetometer;
    private Location trackingLocation;

    private double angleRadians;
    private double distanceMeters;

    Context context;
    private float[] mGravity;
    private float[] mGeomagnetic;

    public Compass(Context context) {
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void resume() {
        sensorManager.registerListener(this, accelerometer,
                 SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, magnetometer,
                 SensorManager.SENSOR_DELAY_UI);
    }

    public void pause() {
        sensorManager.unregisterListener(this);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            mGravity = event.values;
        }
        if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            mGeomagnetic = event.values;
        }

        // No heading can be computed until each sensor has reported at least once.
        if (mGravity != null && mGeomagnetic != null){
            float R[] = new float[9];
            float I[] = new float[9];
            boolean success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic);

            // When getRotationMatrix returns false, the previous angle and distance stay in place.
            if (success){
                // Use the accelerometer and magnetometer readings to determine the orientation of the device
                // in 3D space

                float newOrientation[] = new float[3];
                SensorManager.getOrientation(R, newOrientation);

                // the azimuth (in radians) is rotated by the magnetic declination in updateCompass
                updateAccordingToGlobal(newOrientation);
            }
        }

    }

    public void updateAccordingToGlobal(float[] newOrientation) {
        Location myCurrentLocation = LocationStorage.getLocation();
        // Without a stored position nothing is computed and the getters keep their old values,
        // which are 0 before the first computation.
        if (myCurrentLocation != null) {
            updateCompass(myCurrentLocation, newOrientation[0]);
        }
    }

    public void setTrackingLocation(Location trackingLocation) {
        this.trackingLocation = trackingLocation;
    }

    public void updateCompass(Location myCurrentLocation, float newRotation) {
        // Calculate the rotation value
        float rotationInDegrees = (float) Math.toDegrees(newRotation);

        // Add the GeomagneticField to the rotation value
        GeomagneticField field = new GeomagneticField((float) myCurrentLocation.getLatitude(),
                (float) myCurrentLocation.getLongitude(),(float) myCurrentLocation.getAltitude(),
                System.currentTimeMillis());

        // True heading: the magnetic azimuth plus the declination for the current place and time.
        float trueRotation = rotationInDegrees + field.getDeclination();

        // Calculate the angle difference between north and our destination
        float bearing = myCurrentLocation.bearingTo(trackingLocation);

        // Example: a target due north (bearing 0) while facing true north gives -90, which is
        // normalized to 270, about 4.71 radians.
        float headingDifference = bearing - trueRotation - 90;

        // We have to normalize it to be between 0 and 360
        headingDifference = normalizeDegree(headingDifference);

        this.distanceMeters = trackingLocation.distanceTo(myCurrentLocation);

        this.angleRadians = Math.toRadians(headingDifference);
    }

    private float normalizeDegree(float value){
        // Adding 360 first matters because Java's % keeps the sign: -90 becomes 270 rather than
        // staying -90.
        return (value + 360) % 360;
    }


    public double getAngleRadians() {
        return angleRadians;
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }
}
