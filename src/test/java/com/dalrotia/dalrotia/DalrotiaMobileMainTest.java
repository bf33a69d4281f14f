/*
 * Drives the main screen under Robolectric. One test checks that starting it launches the location
 * update service and that the search button opens the search screen. The others check that units
 * chosen in the settings dialog, from either screen, land in DalrotiaSettings and in the main
 * activity's private preferences under "metric", and that a freshly built main screen reads them
 * back. A main activity is set up for every test and torn down afterwards.
 */
package com.dalrotia.dalrotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dalrotia.dalrotia.common.DalrotiaSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, and the units setting from the main and search screens */
@RunWith(RobolectricTestRunner.class)
public class DalrotiaMobileMainTest {

	private ActivityController<DalrotiaMobileMain> main = Robolectric
			.buildActivity(DalrotiaMobileMain.class).setup();

	@After
	public void tearDown() {
		main.pause().stop().destroy();
		// The units setting is static, so it is put back to metric before the next test.
		DalrotiaSettings.setUsingMetric(true);
	}

	/** Picks an item of the units dialog the settings button opened */
	static void chooseUnits(Activity activity, int which) {
		activity.findViewById(R.id.dalrotia_settings).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = dialog.getListView();
		// Clicks the row at position which. Idling the main looper then runs anything the click
		// posted, before the caller asserts.
		items.performItemClick(items.getChildAt(which), which, which);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsLocationUpdatesAndOpensSearch() {
		Intent service = shadowOf(main.get()).getNextStartedService();
		assertEquals(LocationUpdateService.class.getName(), service.getComponent().getClassName());

		main.get().findViewById(R.id.dalrotia_search_button).performClick();
		Intent search = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
	}

	@Test
	public void customaryChoiceIsAppliedSavedAndReadBack() {
		chooseUnits(main.get(), 1);
		assertFalse(DalrotiaSettings.isUsingMetric());
		assertFalse(main.get().getPreferences(Context.MODE_PRIVATE).getBoolean("metric", true));

		// The static value is reset first, so the false seen after building a new main screen can
		// only come from the saved preference.
		DalrotiaSettings.setUsingMetric(true);
		ActivityController<DalrotiaMobileMain> next = Robolectric
				.buildActivity(DalrotiaMobileMain.class).setup();
		assertFalse(DalrotiaSettings.isUsingMetric());
		next.pause().stop().destroy();
	}

	@Test
	public void searchScreenSettingsSaveInMainPreferences() {
		DalrotiaSettings.setUsingMetric(false);
		ActivityController<SearchActivity> search = Robolectric
				.buildActivity(SearchActivity.class).setup();
		chooseUnits(search.get(), 0);
		assertTrue(DalrotiaSettings.isUsingMetric());
		// The default here is false, so this passes only if true was actually written to the main
		// activity's preferences.
		assertTrue(main.get().getPreferences(Context.MODE_PRIVATE).getBoolean("metric", false));
		search.pause().stop().destroy();
	}
}
