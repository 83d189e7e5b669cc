/*
 * Builds a fixed list of DAYS day entries, starting today, in the constructor, and builds one tab
 * for each entry the first time the view is attached. Prices and the selected date can arrive
 * earlier: they are stored in days and selected, and the first attach applies them. After the tabs
 * are built, every update is posted so the views change on the UI thread. The selected date is
 * matched as a "y-M-d" string with a 1-based month and no zero padding.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.quavitia.apps.Tools;
import com.quavitia.model.plane.bean.PlaneQushiPrice;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The date strip over the flight list: a day tab for each of the next DAYS days with its lowest
 * price when known. It may be made off the UI thread, so its tabs are built once it is attached;
 * until then it only keeps what it is told.
 */
public class PlanePriceDateView extends HorizontalScrollView {
	static final int DAYS = 60;
	private final LinearLayout items;
	private final ArrayList<PlaneQushiPrice> days = new ArrayList<PlaneQushiPrice>();
	private OnClickListener itemClickListener;
	private String selected;
	private Runnable afterSelect;
	/**
	 * built is set once and never cleared, so detaching and attaching again does not add a second
	 * set of tabs.
	 */
	private boolean built;

	public PlanePriceDateView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setBackgroundColor(0xfff4f4f4);
		items = new LinearLayout(context);
		addView(items);
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			PlaneQushiPrice qp = new PlaneQushiPrice();
			qp.year = c.get(Calendar.YEAR);
			qp.month = c.get(Calendar.MONTH) + 1;
			qp.day = c.get(Calendar.DAY_OF_MONTH);
			// The month is stored 1-based, unlike Calendar.MONTH. c.add rolls over month and year
			// ends, so the entry after the last day of a month is day 1 of the next.
			qp.mDate = qp.month + "月" + qp.day + "日";
			days.add(qp);
			c.add(Calendar.DATE, 1);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!built) {
			built = true;
			for (PlaneQushiPrice qp : days) {
				PlanePriceDateItemView item = new PlanePriceDateItemView(getContext());
				item.setQushiPrice(qp);
				// itemClickListener may still be null here. setItemClickListener also updates tabs
				// that already exist, so it may be called before or after the tabs are built.
				item.setOnClickListener(itemClickListener);
				items.addView(item, new LinearLayout.LayoutParams(Tools.dp2px(getContext(), 76),
						Tools.dp2px(getContext(), 42)));
			}
			apply();
		}
	}

	public void setItemClickListener(OnClickListener l) {
		itemClickListener = l;
		for (int i = 0; i < items.getChildCount(); i++) {
			items.getChildAt(i).setOnClickListener(l);
		}
	}

	/** Puts the known lowest prices on their days; null (no prices known) leaves "搜索". */
	public void updateQushiPrice(ArrayList<PlaneQushiPrice> prices) {
		if (prices != null) {
			for (PlaneQushiPrice p : prices) {
				for (PlaneQushiPrice d : days) {
					// Prices are matched by year, month and day. A price for a day outside the
					// window is dropped, and a day with no match keeps its earlier price.
					if (d.year == p.year && d.month == p.month && d.day == p.day) {
						d.mPrice = p.mPrice;
					}
				}
			}
		}
		if (built) {
			post(new Runnable() {
				@Override
				public void run() {
					// Child i shows days[i], because the tabs were built from days in the same
					// order.
					for (int i = 0; i < items.getChildCount(); i++) {
						((PlanePriceDateItemView) items.getChildAt(i)).updateQushiPrice(days.get(i).mPrice);
					}
				}
			});
		}
	}

	/** Marks the day "y-M-d" (month 1-based) and scrolls to it. */
	public void updateSelector(String date) {
		updateSelector(date, null);
	}

	/** As updateSelector(date), then runs done (a later call without one keeps it waiting). */
	public void updateSelector(String date, Runnable done) {
		selected = date;
		// A null done keeps any runnable already waiting. Before the tabs are built, done runs at
		// the first attach.
		if (done != null) {
			afterSelect = done;
		}
		if (built) {
			post(new Runnable() {
				@Override
				public void run() {
					apply();
				}
			});
		}
	}

	/** The index of the day "y-M-d", or -1. */
	int indexOf(String date) {
		for (int i = 0; i < days.size(); i++) {
			PlaneQushiPrice d = days.get(i);
			// Day 3 of month 5 matches "y-5-3" but not "y-05-03"; a date outside the window gives
			// -1, and then no tab is marked.
			if ((d.year + "-" + d.month + "-" + d.day).equals(date)) {
				return i;
			}
		}
		return -1;
	}

	private void apply() {
		int index = indexOf(selected);
		for (int i = 0; i < items.getChildCount(); i++) {
			PlanePriceDateItemView item = (PlanePriceDateItemView) items.getChildAt(i);
			item.updateSelector(i == index);
			// Each tab's stored position is its left edge, i times 76dp, the same width the tabs
			// are built with.
			item.setScrollMidX(i * Tools.dp2px(getContext(), 76));
		}
		if (index >= 0 && index < items.getChildCount()) {
			PlanePriceDateItemView item = (PlanePriceDateItemView) items.getChildAt(index);
			// Scrolls so the selected tab sits one tab width in from the left edge, never below 0.
			// Index 0 and index 1 both scroll to 0, and index 5 scrolls to 4 × 76dp.
			scrollTo(Math.max(0, item.getScrollMidX() - Tools.dp2px(getContext(), 76)), 0);
		}
		// The runnable is cleared before it runs, so an updateSelector called from inside it can
		// set a new one without that one being lost or this one running twice.
		Runnable done = afterSelect;
		afterSelect = null;
		if (done != null) {
			done.run();
		}
	}
}
