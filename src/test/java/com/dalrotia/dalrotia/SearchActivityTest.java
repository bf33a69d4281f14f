/*
 * Exercises the search screen end to end against a place search server, which runs as a separate
 * JVM process from a single source file and listens on localhost port 8765. The executor override
 * makes AsyncTask work run inline, so pressing the arrow and idling the main looper is enough to
 * get results into the list. A main activity is built alongside the search screen because the
 * units setting is saved in its preferences. Teardown destroys both activities, clears the stored
 * fix, restores metric units and stops the server if one was started. Tests that never call
 * startServer run with no server.
 */
package com.dalrotia.dalrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrotia.dalrotia.common.DalrotiaSettings;
import com.dalrotia.dalrotia.common.LocationStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** Searching places near the stored fix and choosing one */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	private Process server;
	private ActivityController<DalrotiaMobileMain> main;
	private ActivityController<SearchActivity> controller;
	private SearchActivity search;

	@Before
	public void setUp() {
		// The search runs as soon as it is started; its answer still comes on the main thread
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		main = Robolectric.buildActivity(DalrotiaMobileMain.class).setup();
		controller = Robolectric.buildActivity(SearchActivity.class).setup();
		search = controller.get();
	}

	@After
	public void tearDown() throws InterruptedException {
		controller.pause().stop().destroy();
		main.pause().stop().destroy();
		LocationStorage.setLocation(null);
		DalrotiaSettings.setUsingMetric(true);
		if (server != null) {
			server.destroy();
			// waitFor ensures the process has exited before the next test starts another one on
			// the same port.
			server.waitFor();
		}
	}

	/** Starts the place search server from stubs/, as the README does */
	private void startServer() throws Exception {
		// The JDK running the tests also runs the server, straight from its source file.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		server = new ProcessBuilder(java, "stubs/placesearch/PlaceSearchServer.java")
				.redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Polls every 100 ms for up to 60 seconds until the port accepts a connection. Past the
		// deadline, or once the process has died, the last connect failure is rethrown.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
			try (Socket probe = new Socket("localhost", 8765)) {
				// A successful connection means the server is listening. Try-with-resources closes
				// the probe socket at once.
				return;
			} catch (java.io.IOException e) {
				if (System.currentTimeMillis() > end || !server.isAlive()) {
					throw e;
				}
			}
		}
	}

	private void type(String term) {
		((EditText) search.findViewById(R.id.dalrotia_search_edittext)).setText(term);
	}

	private void pressArrow() {
		search.findViewById(R.id.dalrotia_search_arrow).performClick();
		// Idling delivers the result that the task posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The result rows as the list shows them: name, address and distance */
	private List<String> rows() {
		ListView list = (ListView) search.findViewById(R.id.dalrotia_search_results);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh, with no recycled view, so its texts reflect the current
			// places and units.
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.dalrotia_search_result_title) + " | "
					+ text(row, R.id.dalrotia_search_result_address) + " | "
					+ text(row, R.id.dalrotia_search_result_distance));
		}
		return rows;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void withoutAFixTheSearchAsksForGps() {
		type("coffee");
		pressArrow();
		assertEquals("Location unavailable (GPS)", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) search.findViewById(R.id.dalrotia_search_results)).getCount());
	}

	@Test
	public void searchListsMatchingPlacesNearestFirstInTheChosenUnits() throws Exception {
		startServer();
		LocationStorage.setLocation(52.37, 4.90);
		type("coffee harbour");
		pressArrow();
		assertEquals("coffee harbour", text(search.getWindow().getDecorView(), R.id.search_term));
		// Rows come nearest first. Distances under a kilometre show in whole metres; longer ones
		// show in km with two decimals.
		assertEquals(List.of(
				"Harbour Coffee Bar | 12 Harbour Street | 250 m",
				"Dockside Coffee | 3 Harbour Quay | 879 m",
				"Coffee Corner | 8 Harbour Lane | 1.02 km",
				"Lighthouse Coffee | 2 Harbour Point | 3.02 km"), rows());

		// Item 1 switches units and the rows are redrawn. 250 m shows as 820 f (250 × 3.2808 ≈
		// 820.2), 1.02 km still shows in feet, and 3.02 km shows as 1.88 mi (3.02 ÷ 1.609 ≈
		// 1.877).
		DalrotiaMobileMainTest.chooseUnits(search, 1);
		assertEquals(List.of(
				"Harbour Coffee Bar | 12 Harbour Street | 820 f",
				"Dockside Coffee | 3 Harbour Quay | 2885 f",
				"Coffee Corner | 8 Harbour Lane | 3337 f",
				"Lighthouse Coffee | 2 Harbour Point | 1.88 mi"), rows());

		// The keyboard's search action also runs a search. Upper-case keywords still match, and
		// the units chosen above carry over to the new results.
		type("HARBOUR street");
		((EditText) search.findViewById(R.id.dalrotia_search_edittext))
				.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(
				"Harbour Coffee Bar | 12 Harbour Street | 820 f",
				"Old Harbour Museum | 20 Harbour Street | 1335 f"), rows());
	}

	@Test
	public void choosingAResultOpensNavigationToIt() throws Exception {
		startServer();
		LocationStorage.setLocation(52.37, 4.90);
		type("museum");
		pressArrow();
		ListView list = (ListView) search.findViewById(R.id.dalrotia_search_results);
		// Clicking the first row's view starts navigation, with the place's name, address and
		// coordinates as extras.
		list.getAdapter().getView(0, null, list).performClick();

		Intent navigate = shadowOf(search).getNextStartedActivity();
		assertEquals(NavigateActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals("Old Harbour Museum", navigate.getStringExtra("name"));
		assertEquals("20 Harbour Street", navigate.getStringExtra("address"));
		assertEquals(52.372, navigate.getDoubleExtra("latitude", 0), 0);
		assertEquals(4.905, navigate.getDoubleExtra("longitude", 0), 0);
	}

	@Test
	public void anUnreachableServerLeavesTheListEmpty() {
		LocationStorage.setLocation(52.37, 4.90);
		type("coffee");
		// With no server started, the request fails: the term is still shown, but both the list
		// and lastPlaces stay empty.
		pressArrow();
		assertEquals("coffee", text(search.getWindow().getDecorView(), R.id.search_term));
		assertEquals(0, ((ListView) search.findViewById(R.id.dalrotia_search_results)).getCount());
		assertTrue(search.lastPlaces.isEmpty());
	}
}
