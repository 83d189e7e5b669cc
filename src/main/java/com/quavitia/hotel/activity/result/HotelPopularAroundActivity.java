/*
 * Shows the hotels passed in by the details screen, using the favourites layout and adapter. It
 * registers for icon download broadcasts, then queues a download for each hotel icon not yet on
 * disk. The receiver reacts only to broadcasts tagged with this screen's flag, so downloads queued
 * by other screens do not redraw it. A row click opens the details screen for that hotel with the
 * filter this screen received.
 */
package com.quavitia.hotel.activity.result;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.adapter.HotelFavoriteAdapter;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.util.Tools;
import com.dalritec.libs.image.SclDownloadImageModel;

import java.io.File;
import java.util.ArrayList;

/**
 * Popular hotels near the one in the details (the details reply's recommended list), with their
 * icons fetched as the favourites fetch theirs; a row opens that hotel's details for the same dates.
 */
public class HotelPopularAroundActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Tag set on every image queued here and checked in the receiver, tying finished downloads to
	 * this list.
	 */
	private static final String ICON_FLAG = "hotel_icon_flag_popular";

	private HotelFavoriteAdapter mAdapter;
	private HotelFilter mHotelFilter;

	/** Redraws the rows when one of their icons has been downloaded. */
	private final BroadcastReceiver mIconReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any finished icon carrying this flag redraws every row.
			if (ICON_FLAG.equals(intent.getStringExtra(SclDownloadImageModel.EXTRA_IMAGE_FLAG))) {
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfavorite_hotel_activity);
		TheApplication app = (TheApplication) getApplication();
		app.getActivityList().add(this);
		// May be null when the extra is missing; the download loop below tests for that.
		ArrayList<Hotel> hotels = getIntent().getParcelableArrayListExtra(QueryHotelDetailsActivity.HOTEL_RECOMMEND);
		mHotelFilter = getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);

		((TextView) findViewById(R.id.text_title)).setText("人气酒店");
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		findViewById(R.id.return_button).setOnClickListener(this);
		mAdapter = new HotelFavoriteAdapter(app);
		mAdapter.setItems(hotels);
		ListView list = (ListView) findViewById(R.id.myfavorite_listview);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(this);

		// Registered before any download is queued, so an icon that finishes quickly is not
		// missed.
		registerReceiver(mIconReceiver, new IntentFilter(SclDownloadImageModel.BROADCAST_IMAGE_DOWNLOADED_FINISH));
		for (int i = 0; hotels != null && i < hotels.size(); i++) {
			Hotel h = hotels.get(i);
			// Skips hotels without an image name, an empty icons path and icons already saved, so
			// only missing files are queued.
			if (!Tools.isEmpty(h.getImageName()) && !Tools.isEmpty(app.getIconsPath())
					&& !new File(app.getIconsPath(), h.getImageName()).exists()) {
				SclDownloadImageModel.Image image = new SclDownloadImageModel.Image();
				image.mFlag = ICON_FLAG;
				// The file name under mPath is the same File the existence check built, so a later
				// visit finds it and skips it.
				image.mName = h.getImageName();
				image.mUrl = h.getImage();
				image.mPath = app.getIconsPath();
				app.getDownloadImageModel().appendImage(image);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; after this, finished downloads no longer reach
		// the adapter.
		unregisterReceiver(mIconReceiver);
	}

	@Override
	public void onClick(View v) {
		// Only the return button uses this listener, so any click just closes the screen.
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, QueryHotelDetailsActivity.class);
		// The picked Hotel goes under the result list's HOTEL_ITEM key with the filter unchanged,
		// so the new details screen reads the same extras as when it is opened from the results.
		intent.putExtra(QueryHotelListResultActivity.HOTEL_ITEM, mAdapter.getItem(position));
		intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
		startActivity(intent);
	}
}
