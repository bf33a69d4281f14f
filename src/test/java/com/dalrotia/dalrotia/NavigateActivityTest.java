/*
 * Opens the navigate screen with a place passed as intent extras and checks what its compass shows
 * and draws. The shared helpers do three things: give the shadow sensor manager an accelerometer
 * and a magnetometer, feed one reading of each, and measure, lay out and draw the compass view on
 * a 400-pixel bitmap canvas. The tests then inspect the text, arc and circle draws that canvas
 * recorded, and PhoneWatchTest reuses the same helpers. LocationStorage and CompassView hold
 * static state, so teardown clears the stored fix and the GPS status after each test.
 */
package com.dalrotia.dalrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import com.dalrotia.dalrotia.common.CompassView;
import com.dalrotia.dalrotia.common.LocationStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

/** Navigating to a place with the compass */
@RunWith(RobolectricTestRunner.class)
public class NavigateActivityTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private ActivityController<NavigateActivity> controller;

	@After
	public void tearDown() {
		controller.pause().stop().destroy();
		LocationStorage.setLocation(null);
		CompassView.setGpsStatus(0);
	}

	/** Gives the phone an accelerometer and a magnetometer, so a Compass finds both */
	static void addSensors(Context context) {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
	}

	/** The phone lies flat, its top toward magnetic north; then the compass view is drawn */
	static ShadowCanvas headNorthAndDraw(Activity activity) {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Each reading goes to every registered listener. The sensors must have been added first,
		// because getDefaultSensor looks them up.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 0, 0, 9.81f }).build());
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD))
				.setValues(new float[] { 0, 20, -40 }).build());

		View compass = activity.findViewById(R.id.compass);
		// Measuring and laying out at exactly 400 by 400 gives the view a size before it draws; a
		// view that was never laid out has zero width and height.
		int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		compass.measure(size, size);
		compass.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		compass.draw(canvas);
		return shadowOf(canvas);
	}

	private NavigateActivity navigateTo(String name, String address, double latitude, double longitude) {
		Intent intent = new Intent(context, NavigateActivity.class).putExtra("name", name)
				.putExtra("address", address).putExtra("latitude", latitude)
				.putExtra("longitude", longitude);
		controller = Robolectric.buildActivity(NavigateActivity.class, intent).setup();
		return controller.get();
	}

	@Test
	public void compassPointsAtThePlaceWithItsDistanceAndBand() throws InterruptedException {
		addSensors(context);
		// The fix and the place share a longitude and differ by 0.0018 degrees of latitude. That
		// is about 0.0018 × 111 km ≈ 200 m due north, the "200" asserted below.
		LocationStorage.setLocation(52.37, 4.90);
		NavigateActivity navigate = navigateTo("North Gate", "1 North Road", 52.3718, 4.90);
		assertEquals("1 North Road", ((TextView) navigate.findViewById(R.id.dalrotia_navigate_address_text))
				.getText().toString());

		// The colour band is reached once the colour animation has run its 0.3 seconds
		Thread.sleep(400);
		// Each call draws on a canvas of its own, so only the events of the second draw are
		// asserted.
		headNorthAndDraw(navigate);
		ShadowCanvas canvas = headNorthAndDraw(navigate);
		assertEquals("200", canvas.getDrawnTextEvent(0).text);
		assertEquals("m", canvas.getDrawnTextEvent(1).text);
		// The place lies due north: the 60-degree pointer is centred on the top of the circle
		// (270 degrees on the canvas), give or take the magnetic declination
		float pointer = canvas.getDrawnArc(0).startAngle - 30;
		assertTrue("pointer at " + pointer, Math.abs(pointer - 270) < 10);
		// 100 to 300 metres: the third colour of the bands
		int body = canvas.getDrawnCircle(canvas.getCirclePaintHistoryCount() - 1).paint.getColor();
		assertEquals(0xFFFFF59D, body);
	}

	@Test
	public void showsNoGpsWhenUnavailableAndBackFinishes() {
		// Both the GPS feature and the static status are set before the activity is built, so it
		// sees them while being set up.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		CompassView.setGpsStatus(2);
		NavigateActivity navigate = navigateTo("North Gate", "1 North Road", 52.3718, 4.90);
		assertEquals("NO GPS!", ((TextView) navigate.findViewById(R.id.dalrotia_navigate_gps_indicator))
				.getText().toString());

		navigate.findViewById(R.id.dalrotia_navigate_back_button).performClick();
		// The back button is checked only for finishing the activity.
		assertTrue(navigate.isFinishing());
	}
}
