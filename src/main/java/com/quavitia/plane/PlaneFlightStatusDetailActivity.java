/*
 * Shows one flight's status as text lines and keeps a per-device list of followed flights, stored
 * as a JSON array in SharedPreferences. onCreate reads the status before calling super.onCreate,
 * because the base onCreate calls lines(), and lines() reads the status field. The title button
 * flips membership through setFollowed and then relabels itself from isFollowed. The static
 * helpers are shared with the followed-flights list, which reads the same preference file.
 */
package com.quavitia.plane;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneFlightStatus;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * One flight's status: route, planned and actual times, state. The title button follows the
 * flight (kept on this device, listed by PlaneFollowedFlightListActivity) or stops following it.
 */
public class PlaneFlightStatusDetailActivity extends PlaneSimpleListActivity {
	/**
	 * Name of the SharedPreferences file. The array is stored inside it under the key "list".
	 */
	static final String FOLLOWED = "PLANE_FOLLOWED_FLIGHTS";

	private PlaneFlightStatus status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		status = getIntent().getParcelableExtra("hangbanstatus");
		// A missing extra is replaced by a status built from null, so lines() and same() still
		// have an object to read.
		if (status == null) {
			status = new PlaneFlightStatus(null);
		}
		// This must come after status is set: the base onCreate fills the list through lines().
		super.onCreate(savedInstanceState);
		titleView.setRightButton2TextSize(15);
		titleView.setRightButton2TextColor(Color.WHITE);
		titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
		titleView.setRightButton2OnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The current state is read back from storage on every tap rather than cached, so
				// a change made on another screen is respected.
				setFollowed(PlaneFlightStatusDetailActivity.this, status, !isFollowed(PlaneFlightStatusDetailActivity.this, status));
				updateFollowButton();
			}
		});
		updateFollowButton();
	}

	private void updateFollowButton() {
		titleView.setRightButton2Text(isFollowed(this, status) ? "取消关注" : "关注");
	}

	@Override
	protected ArrayList<String> lines() {
		ArrayList<String> lines = new ArrayList<String>();
		lines.add(status.mCo + " " + status.mFn + "  " + Tools.checkStatusDateLong(status.mDate));
		lines.add("状态：" + Tools.checkHangbanStatus(status.mStatus));
		lines.add("出发：" + status.mDepart + " " + status.mSAirport);
		lines.add("到达：" + status.mArrive + " " + status.mAAirport);
		lines.add("计划：" + status.mPlanSTime + " - " + status.mPlanATime);
		lines.add("实际：" + (Tools.isEmpty(status.mRealSTime) ? "--:--" : status.mRealSTime) + " - "
				+ (Tools.isEmpty(status.mRealATime) ? "--:--" : status.mRealATime));
		return lines;
	}

	/** The followed flights' statuses, as they were when followed. */
	static ArrayList<PlaneFlightStatus> getFollowed(Context context) {
		ArrayList<PlaneFlightStatus> list = new ArrayList<PlaneFlightStatus>();
		SharedPreferences sp = context.getSharedPreferences(FOLLOWED, Context.MODE_PRIVATE);
		try {
			// On first use the default "[]" gives an empty list. If the stored text does not
			// parse, the constructor throws before the loop and the result is also empty.
			JSONArray arr = new JSONArray(sp.getString("list", "[]"));
			for (int i = 0; i < arr.length(); i++) {
				// optJSONObject gives null for an element that is not an object; that element is
				// then built the same way as the fallback status in onCreate.
				list.add(new PlaneFlightStatus(arr.optJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * A flight is identified by number plus date, so the same number on two days gives two
	 * entries. String.valueOf turns a null field on a into the text "null" instead of throwing.
	 */
	private static boolean same(PlaneFlightStatus a, PlaneFlightStatus b) {
		return String.valueOf(a.mFn).equals(b.mFn) && String.valueOf(a.mDate).equals(b.mDate);
	}

	static boolean isFollowed(Context context, PlaneFlightStatus status) {
		for (PlaneFlightStatus s : getFollowed(context)) {
			if (same(s, status)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the array without any entry matching status, then appends status if follow is true.
	 * Duplicates are therefore never stored, and following again moves the flight to the end with
	 * the new snapshot. Example: stored [A, B], follow B gives [A, B]; then unfollow A gives [B].
	 */
	static void setFollowed(Context context, PlaneFlightStatus status, boolean follow) {
		JSONArray arr = new JSONArray();
		for (PlaneFlightStatus s : getFollowed(context)) {
			if (!same(s, status)) {
				arr.put(s.getJSONObject());
			}
		}
		if (follow) {
			arr.put(status.getJSONObject());
		}
		// commit writes synchronously, so the isFollowed call right after the tap already sees the
		// new list.
		context.getSharedPreferences(FOLLOWED, Context.MODE_PRIVATE).edit().putString("list", arr.toString()).commit();
	}
}
