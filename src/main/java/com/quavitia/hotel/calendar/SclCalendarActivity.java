/*
 * Builds DAYS calendar days from today and starts with the check-in, and any check-out, given by
 * the caller. It shows them through DayAdapter, whose rows read checkIn, checkOut, pickingOut and
 * vacations on every redraw. onItemClick moves the pick forward and calls answer, which reports
 * through either setResult or a broadcast and then closes. loadVacations fills vacations from a
 * worker thread; the adapter is refreshed through the handler once they arrive.
 */
package com.quavitia.hotel.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.Vacation;
import com.quavitia.model.KxUMActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The date picker: the next days from today, one a row. Given a stay (check-in and check-out) the
 * first tap picks the check-in and the second the check-out; given one date, a tap picks it.
 * The older screens give a HotelFilter and get it back as result 2000 with the new times (seconds)
 * and return_flag (true when the stay changed); the newer ones give an int[] (year, 0-based month,
 * day; six values for a stay) under dateKey and hear the pick by the broadcast broadcastAction,
 * with the flag they gave. The other date pickers are this class under another name, with their
 * keys set in their constructor. Holidays and make-up workdays from the server are marked on
 * their days.
 */
public class SclCalendarActivity extends KxUMActivity implements AdapterView.OnItemClickListener {
	public static final int RESULT_CALENDAR = 2000;
	public static final String RETURN_FLAG = "return_flag";
	/**
	 * Number of rows; row 0 is today.
	 */
	static final int DAYS = 90;
	/**
	 * Milliseconds in a day.
	 */
	static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Subclasses replace these five keys in their constructor, so they are set before onCreate
	 * reads them.
	 */
	protected String dateKey = "HotelSelectDateActivity.SelectedDate";
	protected String flagKey = "HotelSelectDateActivity.SelectedFlag";
	protected String broadcastAction = "HotelSelectDateActModel.SelectDateBroadcast";
	protected String outDateKey = "HotelSelectDateActModel.SelectedDate";
	protected String outFlagKey = "HotelSelectDateActModel.SelectedFlag";

	private HotelFilter filter;
	/**
	 * True when a check-in and a check-out are picked, false for a single date.
	 */
	private boolean range;
	/**
	 * Taken from the caller's intent and sent back unchanged in the broadcast.
	 */
	private int flag;
	private Calendar checkIn;
	private Calendar checkOut;
	/**
	 * False until the first tap of a stay, so the first tap always sets the check-in.
	 */
	private boolean pickingOut;
	private TextView titleText;
	private ListView dayList;
	private final ArrayList<Calendar> days = new ArrayList<Calendar>();
	/**
	 * Changed only inside the posted runnable, which is also where the adapter is refreshed.
	 */
	private final ArrayList<Vacation> vacations = new ArrayList<Vacation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.scl_calendar_activity);
		super.onCreate(savedInstanceState);
		titleText = (TextView) findViewById(R.id.calendar_title);
		dayList = (ListView) findViewById(R.id.calendar_days);
		findViewById(R.id.calendar_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Calendar today = day(System.currentTimeMillis());
		for (int i = 0; i < DAYS; i++) {
			// The extra half day keeps a 23 or 25 hour daylight-saving day from landing on the
			// wrong date before day() cuts the time off: for i = 1, today 00:00 + 36 h is tomorrow
			// at noon or 11:00, so day() gives tomorrow.
			days.add(day(today.getTimeInMillis() + i * DAY + DAY / 2));
		}
		Intent in = getIntent();
		filter = in.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		flag = in.getIntExtra(flagKey, 0);
		if (filter != null) {
			range = true;
			// Filter times are in seconds; they are turned into milliseconds and cut to local
			// midnight.
			checkIn = day(filter.getCheckInTime() * 1000);
			checkOut = day(filter.getCheckOutTime() * 1000);
		} else {
			int[] d = in.getIntArrayExtra(dateKey);
			// A stay needs exactly six values; three to five values give only a check-in, and
			// fewer or none give today.
			range = d != null && d.length == 6;
			checkIn = d != null && d.length >= 3 ? day(d[0], d[1], d[2]) : today;
			checkOut = range ? day(d[3], d[4], d[5]) : null;
		}
		dayList.setAdapter(new DayAdapter());
		dayList.setOnItemClickListener(this);
		showTitle();
		loadVacations();
	}

	/** Asks the server for the holidays and make-up workdays, off the UI thread. */
	private void loadVacations() {
		final TheApplication app = (TheApplication) getApplication();
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<Vacation> found = new ArrayList<Vacation>();
				try {
					// Any failure, network or parse, is only printed and an empty list is posted,
					// so the rows simply show no holiday marks.
					JSONObject reply = new JSONObject(app.getClientModel().httpGet(app.getClientModel().getVacationURL()));
					JSONArray a = reply.optJSONArray("data");
					for (int i = 0; a != null && i < a.length(); i++) {
						Vacation v = new Vacation();
						v.setDate(a.getJSONObject(i).optString("date"));
						v.setHolidayName(a.getJSONObject(i).optString("holidayName"));
						v.setWorkday(a.getJSONObject(i).optString("workday"));
						found.add(v);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.post(new Runnable() {
					public void run() {
						// Appends without clearing; loadVacations runs once per onCreate.
						vacations.addAll(found);
						((DayAdapter) dayList.getAdapter()).notifyDataSetChanged();
					}
				});
			}
		}).start();
	}

	/** The day's holiday name, "班" on a make-up workday, else "". */
	private String vacation(Calendar c) {
		for (Vacation v : vacations) {
			// getDate() must equal the day's local-midnight time in seconds; the first matching
			// entry wins.
			if (v.getDate() == c.getTimeInMillis() / 1000) {
				// The leading space separates the mark from the weekday or "today" text.
				return "1".equals(v.getWorkday()) ? " 班" : " " + v.getHolidayName();
			}
		}
		return "";
	}

	static Calendar day(long millis) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		// Keeps only the local year, month and day, so any time of day maps to that day at 00:00.
		return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	static Calendar day(int year, int month, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes hour, minute, second and millisecond. Calendars of the same date then
		// compare equal under equals() and order correctly under before/after, which getView and
		// onItemClick rely on.
		c.clear();
		c.set(year, month, dayOfMonth);
		return c;
	}

	private void showTitle() {
		// Shows "pick a date" for a single date, otherwise whether the check-in or the check-out
		// is awaited. It then redraws the rows so the marks follow the state.
		titleText.setText(!range ? "请选择日期" : pickingOut ? "请选择离店日期" : "请选择入住日期");
		((DayAdapter) dayList.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Calendar picked = days.get(position);
		if (!range) {
			checkIn = picked;
			answer();
		} else if (!pickingOut || !picked.after(checkIn)) {
			checkIn = picked;
			checkOut = null;
			pickingOut = true;
			showTitle();
		} else {
			checkOut = picked;
			answer();
		}
	}

	/** Hands the pick to the caller and closes. */
	private void answer() {
		if (filter != null) {
			// Both times are local midnight in seconds.
			long in = checkIn.getTimeInMillis() / 1000, out = checkOut.getTimeInMillis() / 1000;
			// The old times are cut to midnight before comparing, so a difference in time of day
			// alone does not count as a change.
			boolean changed = day(filter.getCheckInTime() * 1000).getTimeInMillis() / 1000 != in
					|| day(filter.getCheckOutTime() * 1000).getTimeInMillis() / 1000 != out;
			// The caller's filter object is updated in place, then returned in the result intent.
			filter.setCheckInTime(in);
			filter.setCheckOutTime(out);
			Intent data = new Intent();
			data.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter);
			data.putExtra(RETURN_FLAG, changed);
			setResult(RESULT_CALENDAR, data);
		} else {
			// Months are 0-based, as Calendar.MONTH gives them, matching the int[] the caller
			// sent.
			int[] date = range ? new int[] { checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH),
					checkIn.get(Calendar.DAY_OF_MONTH), checkOut.get(Calendar.YEAR),
					checkOut.get(Calendar.MONTH), checkOut.get(Calendar.DAY_OF_MONTH) }
					: new int[] { checkIn.get(Calendar.YEAR), checkIn.get(Calendar.MONTH),
							checkIn.get(Calendar.DAY_OF_MONTH) };
			Intent intent = new Intent(broadcastAction);
			intent.putExtra(outDateKey, date);
			intent.putExtra(outFlagKey, flag);
			sendBroadcast(intent);
		}
		// Closes on both paths, so one pick ends the screen.
		finish();
	}

	private class DayAdapter extends ArrayAdapter<Calendar> {
		/**
		 * Indexed by DAY_OF_WEEK - 1, so the array must start with Sunday, because Calendar.SUNDAY
		 * is 1.
		 */
		private final String[] week = getResources().getStringArray(R.array.week_items);

		DayAdapter() {
			// Backed by the days list itself, so no rows are added after construction.
			super(SclCalendarActivity.this, android.R.layout.simple_list_item_1, days);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// simple_list_item_1 makes the row view a TextView, so the cast holds.
			TextView v = (TextView) super.getView(position, convertView, parent);
			Calendar c = getItem(position);
			// The check-in mark wins over the check-out mark, and a single-date pick is labelled
			// as selected rather than as check-in.
			String mark = c.equals(checkIn) ? (range ? "  入住" : "  已选") : c.equals(checkOut) ? "  离店" : "";
			v.setText((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 "
					+ week[c.get(Calendar.DAY_OF_WEEK) - 1] + (position == 0 ? " 今天" : "") + vacation(c) + mark);
			// Both end days are included; the ends get the strong colour from their mark, and only
			// the nights in between get the light one.
			boolean inStay = checkIn != null && checkOut != null && !c.before(checkIn) && !c.after(checkOut);
			v.setBackgroundColor(mark.length() > 0 ? Color.parseColor("#FF6600")
					: inStay ? Color.parseColor("#FFD0A8") : Color.WHITE);
			v.setTextColor(mark.length() > 0 ? Color.WHITE : Color.parseColor("#333333"));
			return v;
		}
	}
}
