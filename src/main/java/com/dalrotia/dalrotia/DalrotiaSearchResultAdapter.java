package com.dalrotia.dalrotia;

import android.content.Context;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrotia.dalrotia.common.DistanceFormatter;
import com.dalrotia.dalrotia.common.LocationStorage;
import com.dalrotia.dalrotia.common.Place;
import com.dalrotia.dalrotia.util.UiConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter to map search results to entries in the results list <br>
 * 
 */
public class DalrotiaSearchResultAdapter extends BaseAdapter {
	/** The tag for this class */
	private static final String TAG = "SearchAdapter";

	/** The context to draw the views to */
	private final Context context;

	/** The items in this list which correspond to views */
	private ArrayList<Place> places;

	/**
	 * Creates a new adapter
	 * 
	 * @param context
	 *            the context to draw views inside of
	 * @param values
	 *            initial set of values
	 */
	public DalrotiaSearchResultAdapter(Context context, List<Place> values) {
		this.context = context;
		
		// Copies the list, so later changes to values do not change these rows.
		places = new ArrayList<Place>();
		for(Place p : values) {
			places.add(p);
		}
	}

	/**
	 * Creates the view for the result at the given position
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		final Place navigateTo = places.get(position);

		// 1. Create inflater
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 2. Get rowView from inflater
		View rowView = inflater
				.inflate(R.layout.dalrotia_list_entry, parent, false);
		// 3. Get title, address & distance views from the rowView

		final TextView title = (TextView) rowView
				.findViewById(R.id.dalrotia_search_result_title);
		TextView address = (TextView) rowView
				.findViewById(R.id.dalrotia_search_result_address);
		TextView distance = (TextView) rowView
				.findViewById(R.id.dalrotia_search_result_distance);

		// 4. Set the text for textView
		title.setText(navigateTo.name);
		address.setText(navigateTo.address);

		// Assumes a stored fix. SearchActivity starts a search only when one exists, and any later
		// null would throw here.
		Location currentLocation = LocationStorage.getLocation();
		// distanceTo returns metres, which is the unit fromMeters expects.
		double distanceValue = currentLocation.distanceTo(navigateTo
				.getLocation());
		distance.setText(DistanceFormatter.fromMeters(distanceValue));
		
		// Even rows get a translucent tint (alpha 0x55). Odd rows keep the layout's background
		// because rows are never reused.
		if (position % 2 == 0) rowView.setBackgroundColor(0x55EEEEEE); 
		
		UiConfiguration.setTranslucentPress(rowView);
		
		// 5. Navigate to the place when the row is clicked
		rowView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				Log.w(TAG, "Navigating to " + title.getText());
				// Relies on SearchActivity having set currentSearchActivity in its onCreate.
				SearchActivity.currentSearchActivity.selectNavigation(navigateTo);
			}
		});
		
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The place id is widened to long for the adapter API.
		return places.get(position).getId();
	}

	@Override
	public int getCount() {
		return places.size();
	}

}
