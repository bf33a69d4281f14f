/*
 * Shared Android UI behaviour: one static touch listener dims a pressed view to 75% opacity and
 * restores it on release, cancel or outside touch. It returns false, so click listeners still
 * fire. Back buttons get that feedback and finish their activity. The settings button opens a
 * units dialog. The choice updates DalrotiaSettings, is saved as a "metric" boolean and is
 * announced by broadcast.
 */
package com.dalrotia.dalrotia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;

import com.dalrotia.dalrotia.DalrotiaMobileMain;
import com.dalrotia.dalrotia.R;
import com.dalrotia.dalrotia.common.DalrotiaSettings;

public class UiConfiguration {

	/**
	 * One instance serves every view given to setTranslucentPress; it holds no per-view state, so
	 * sharing it needs no extra setup.
	 */
	private static OnTouchListener uiTranslucent = new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setAlpha(.75f);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					view.setAlpha(1f);
				}

				return false; // another listener can handle onClick
			}
	};

	public static void setTranslucentPress(View view) {
		// This replaces any touch listener the view already had.
		view.setOnTouchListener(uiTranslucent);
	}
	
	/*
	 * Configures the elements shared between activities
	 */
	public static void commonElements(Activity activity) {
		configureDalrotiaSettingsButton(activity);
	}

	public static void makeBackButton(final Activity activity, View backButton) {
		setTranslucentPress(backButton);
		backButton.setOnClickListener(new OnClickListener(){
			public void onClick(View view) {
				activity.finish();
			}
		});
	}
	
	/**
	 * The activity must already show a layout containing R.id.dalrotia_settings, because the
	 * lookup result is used without a null check.
	 */
	public static void configureDalrotiaSettingsButton(final Activity activity) {
		View settings = activity.findViewById(R.id.dalrotia_settings);

		UiConfiguration.setTranslucentPress(settings);

		settings.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.dalrotia_dialog_units_title)
						.setItems(R.array.dalrotia_units,
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog, int which) {
										// The 'which' argument contains the
										// index position
										// of the selected item
										boolean metric = false;
										// Index 0 of R.array.dalrotia_units is taken as metric and
										// any other index as non-metric, so reordering that array
										// changes which choice means metric.
										if (which == 0) {
											metric = true;
										}

										// Set settings
										DalrotiaSettings.setUsingMetric(metric);

										// Persist in shared preferences
										SharedPreferences settingsPreferences = DalrotiaMobileMain.mainActivity
												.getPreferences(Context.MODE_PRIVATE);
										// Preferences come from DalrotiaMobileMain.mainActivity
										// rather than the current activity, so the value lands in
										// that activity's private file whichever screen opened the
										// dialog.
										SharedPreferences.Editor editor = settingsPreferences
												.edit();
										editor.putBoolean(
												"metric",
												metric);
										// commit writes synchronously, so the value is stored
										// before the broadcast below goes out.
										editor.commit();

										// Tell all activities to refresh values
										Intent broadcastIntent = new Intent(
												"com.dalrotia.dalrotia.UPDATE_DISTANCES");
										// The intent carries no extras, so the chosen unit is only
										// available through DalrotiaSettings or the stored
										// preference.
										activity.sendBroadcast(broadcastIntent);
									}
								});
				AlertDialog dialog = builder.create();
				dialog.show();
			}

		});

	}
}
