/*
 * Checks the path from phone to watch through the in-process data layer. A GPS fix reaching
 * LocationUpdateService is stored and published as a /location item, which the watch side stores
 * again. Choosing a place posts a notification whose action opens the watch compass at that place,
 * and dismissing it deletes the /notification item. Items sent before the connection completes are
 * dropped. DataLog is a second listener that records each event's type and path in a static list.
 * setUp clears that list, builds both listener services, connects Communication and idles the main
 * looper so the connection completes before a test sends data.
 */
package com.dalrotia.dalrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalrotia.dalrotia.common.CompassView;
import com.dalrotia.dalrotia.common.LocationStorage;
import com.dalrotia.dalrotia.common.Place;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.WearableListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Location and notifications through the data layer, from the phone to the watch */
@RunWith(RobolectricTestRunner.class)
public class PhoneWatchTest {

	/** Hears what reaches the watch's data layer */
	public static class DataLog extends WearableListenerService {
		/**
		 * Static so the test can read what the service instance records. It outlives each test,
		 * which is why setUp clears it.
		 */
		static final List<String> events = new ArrayList<String>();

		@Override
		public void onDataChanged(DataEventBuffer dataEvents) {
			for (DataEvent event : dataEvents) {
				// Each entry is the event type number, a space and the item path, for example
				// TYPE_CHANGED followed by " /location".
				events.add(event.getType() + " " + event.getDataItem().getUri().getPath());
			}
		}
	}

	private final Application context = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) context
			.getSystemService(Context.NOTIFICATION_SERVICE);
	private ServiceController<DataChangeListenerService> watch;
	private ServiceController<DataLog> dataLog;

	@Before
	public void setUp() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		DataLog.events.clear();
		watch = Robolectric.buildService(DataChangeListenerService.class).create();
		dataLog = Robolectric.buildService(DataLog.class).create();
		Communication.connect(context);
		// Connecting only posts work to the main looper. Idling runs it, so items the tests send
		// can be delivered.
		idle();
	}

	@After
	public void tearDown() {
		Communication.disconnect();
		watch.destroy();
		dataLog.destroy();
		// The stored fix is static and would otherwise leak into later tests.
		LocationStorage.setLocation(null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Notification postNavigationNotification() {
		LocationStorage.setLocation(52.0, 4.0);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		search.selectNavigation(new Place("Harbour Lighthouse", "Pier 1", 52.01, 4.02));
		idle();
		Notification[] posted = shadowOf(notifications).getAllNotifications().toArray(new Notification[0]);
		// Exactly one notification is expected, so this helper runs once per test, before any
		// other selection.
		assertEquals(1, posted.length);
		return posted[0];
	}

	@Test
	public void gpsFixIsStoredAndReachesTheWatch() {
		ServiceController<LocationUpdateService> phone = Robolectric
				.buildService(LocationUpdateService.class).create().startCommand(0, 1);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(52.1);
		fix.setLongitude(4.3);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);

		// The phone stores the fix first, then the data item reaches the watch
		shadowOf(Looper.getMainLooper()).runOneTask();
		// After that single task the fix is already stored, though the data item has not yet been
		// delivered.
		Location stored = LocationStorage.getLocation();
		assertEquals(52.1, stored.getLatitude(), 0);
		idle();
		assertEquals(List.of(DataEvent.TYPE_CHANGED + " /location"), DataLog.events);
		Location received = LocationStorage.getLocation();
		// A different object with the same coordinates shows the stored value was replaced after
		// passing through the data item, not left as the phone's own.
		assertNotSame(stored, received);
		assertEquals(52.1, received.getLatitude(), 0);
		assertEquals(4.3, received.getLongitude(), 0);

		TextView gps = new TextView(context);
		new CompassView(context).setGpsInfo(gps);
		// The empty text now and "NO GPS!" after destroy tie the indicator to the service's
		// lifetime.
		assertEquals("", gps.getText().toString());
		phone.destroy();
		new CompassView(context).setGpsInfo(gps);
		assertEquals("NO GPS!", gps.getText().toString());
	}

	@Test
	public void chosenPlaceBecomesAWatchNotificationThatOpensTheCompass() throws Exception {
		Notification notification = postNavigationNotification();
		assertEquals("Go to Harbour Lighthouse?",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The first action's pending intent is unwrapped to the intent it would start. It carries
		// the place's coordinates and the notification id.
		Intent open = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
		assertEquals(DalrotiaWearFullscreen.class.getName(), open.getComponent().getClassName());
		assertEquals(52.01, open.getDoubleExtra("latitude", 0), 0);
		assertEquals(4.02, open.getDoubleExtra("longitude", 0), 0);
		int id = open.getIntExtra("notification_id", -1);
		// assertSame checks that the id in the intent names this very notification.
		assertSame(notification, shadowOf(notifications).getNotification(id));

		// The watch is another device: no GPS status of the phone's is pending on it, and its
		// compass shows none
		Field gpsStatusChanged = CompassView.class.getDeclaredField("gpsStatusChanged");
		// setAccessible is needed because the field is private. The null target works because the
		// field is static.
		gpsStatusChanged.setAccessible(true);
		gpsStatusChanged.set(null, false);
		NavigateActivityTest.addSensors(context);
		ActivityController<DalrotiaWearFullscreen> wear = Robolectric
				.buildActivity(DalrotiaWearFullscreen.class, open).setup();
		// Opening the compass removes the notification it came from.
		assertNull(shadowOf(notifications).getNotification(id));
		CompassView compass = (CompassView) wear.get().findViewById(R.id.compass);
		assertTrue(compass.isOnWatch());
		ShadowCanvas drawn = NavigateActivityTest.headNorthAndDraw(wear.get());
		// From 52.0, 4.0 to 52.01, 4.02 the north leg is 0.01 × 111.2 ≈ 1.11 km and the east leg
		// is 0.02 × 111.3 × cos 52° ≈ 1.37 km. Their hypotenuse is ≈ 1.77 km, above a kilometre,
		// so it shows in km.
		assertEquals("1.77", drawn.getDrawnTextEvent(0).text);
		assertEquals("km", drawn.getDrawnTextEvent(1).text);
		wear.pause().stop().destroy();
	}

	@Test
	public void anOlderNotificationStillOpensItsOwnPlace() {
		Notification older = postNavigationNotification();
		// The helper's search screen selects a second place. This adds a second notification
		// rather than replacing the first.
		SearchActivity.currentSearchActivity.selectNavigation(new Place("Old Mill", "Dyke 3", 52.05, 4.1));
		idle();
		assertEquals(2, shadowOf(notifications).getAllNotifications().size());
		Intent open = shadowOf(older.actions[0].actionIntent).getSavedIntent();
		assertEquals(52.01, open.getDoubleExtra("latitude", 0), 0);
		// The older action still holds the first place's latitude and its own id, so a newer
		// selection leaves earlier intents intact.
		assertSame(older, shadowOf(notifications).getNotification(open.getIntExtra("notification_id", -1)));
	}

	@Test
	public void dismissingTheNotificationDeletesItsDataItems() {
		Notification notification = postNavigationNotification();
		// Events from posting are cleared, so only those of the dismissal are compared.
		DataLog.events.clear();
		Intent dismiss = shadowOf(notification.deleteIntent).getSavedIntent();
		ServiceController<DataChangeListenerService> dismissed = Robolectric
				.buildService(DataChangeListenerService.class, dismiss).create().startCommand(0, 2);
		idle();
		assertEquals(List.of(DataEvent.TYPE_DELETED + " /notification"), DataLog.events);
		// The deletion must also report success: no DNCommand message may contain "failed".
		assertTrue(ShadowLog.getLogsForTag("DNCommand").stream()
				.noneMatch(log -> log.msg.contains("failed")));
		dismissed.destroy();
	}

	@Test
	public void itemsSentBeforeTheConnectionAreDropped() {
		// Reconnecting posts a connection that has not run yet, so the item below is sent while
		// the client is still unconnected.
		Communication.disconnect();
		Communication.connect(context);
		Communication.sendData(PutDataMapRequest.create("/location").asPutDataRequest());
		idle();
		// Even after idling connects the client, the early item is never delivered. The connection
		// failure is only logged.
		assertTrue(DataLog.events.isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Communication").stream()
				.anyMatch(log -> log.msg.equals("No connection to wearable available")));
	}
}
