/*
 * Builds a panel in code: a scrolling area with two groups of check boxes, departure time bands
 * and airlines, above the cancel and confirm buttons. Each box carries its filter value as its
 * tag, separate from its label, so airline boxes can show names while reporting codes. Callers
 * fill the groups first and then call updateSelectedItems, because checking only reaches boxes
 * that already exist. Confirm collects the checked tags of each group and closes the panel only
 * when there is no listener or the listener returns true.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneAirlinesDatabaseHelper;

import java.util.ArrayList;

/**
 * The flight list's filter panel: the departure time bands and the airlines the list holds, each
 * a check box. "确定" hands the checked ones to the listener, which may refuse them (the panel then
 * stays open); "取消" closes it.
 */
public class PlaneFlightListFilterView extends LinearLayout {

	/**
	 * Return true to accept the choice and close the panel, or false to keep it open with the
	 * boxes as the user left them. Both lists are new on each call and may be empty.
	 */
	public interface CompleteListener {
		boolean onCompleted(ArrayList<String> selectedFilterTimes, ArrayList<String> selectedFilterCos);
	}

	private CompleteListener completeListener;
	private LinearLayout timeItems;
	private LinearLayout coItems;

	public PlaneFlightListFilterView(Context context) {
		super(context);
		init(context);
	}

	public PlaneFlightListFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setBackgroundColor(0xfff4f4f4);
		// Being clickable, the panel takes taps on its empty parts instead of letting them reach
		// the views beneath it.
		setClickable(true);
		ScrollView scroll = new ScrollView(context);
		LinearLayout groups = new LinearLayout(context);
		groups.setOrientation(VERTICAL);
		scroll.addView(groups);
		// Height 0 with weight 1 lets the scroll area take whatever space the buttons leave, so
		// the buttons stay visible however many boxes there are.
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		groups.addView(label(context, "起飞时间"));
		timeItems = new LinearLayout(context);
		timeItems.setOrientation(VERTICAL);
		groups.addView(timeItems);
		groups.addView(label(context, "航空公司"));
		coItems = new LinearLayout(context);
		coItems.setOrientation(VERTICAL);
		groups.addView(coItems);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (completeListener == null
						|| completeListener.onCompleted(checked(timeItems), checked(coItems))) {
					hide();
				}
			}
		});
		buttons.addView(cancel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(buttons);
	}

	private TextView label(Context context, String text) {
		TextView t = new TextView(context);
		t.setText(text);
		t.setTextColor(0xff333333);
		return t;
	}

	public void setCompleteListener(CompleteListener l) {
		completeListener = l;
	}

	/** One box for each time band that has flights (labels of plane_filter_time_items). */
	public void updateFilterTimeItems(ArrayList<String> times) {
		// For time bands the same string serves as both value and label.
		fill(timeItems, times, times);
	}

	/** One box for each airline code, shown by its short name when the local table knows it. */
	public void updateFilterCoItems(ArrayList<String> cos) {
		ArrayList<String> names = new ArrayList<String>();
		// The airlines helper is opened for each call and closed after the loop. A code whose
		// lookup gives null is shown bare, and a known one as "name code".
		PlaneAirlinesDatabaseHelper aldh = PlaneAirlinesDatabaseHelper.getAirlinesDatabaseHelper(getContext(),
				((KxApplication) getContext().getApplicationContext()).getDbPath());
		for (String co : cos) {
			String name = aldh.getShortNameWithCode(co);
			names.add(name == null ? co : name + " " + co);
		}
		aldh.close();
		fill(coItems, cos, names);
	}

	/**
	 * Removing the old boxes also drops their checked state. labels must be at least as long as
	 * values, and a null values list leaves the group empty.
	 */
	private void fill(LinearLayout group, ArrayList<String> values, ArrayList<String> labels) {
		group.removeAllViews();
		for (int i = 0; values != null && i < values.size(); i++) {
			CheckBox box = new CheckBox(getContext());
			box.setText(labels.get(i));
			box.setTag(values.get(i));
			box.setTextColor(0xff333333);
			group.addView(box);
		}
	}

	/** Checks the boxes of the filters now in force, and only those. */
	public void updateSelectedItems(ArrayList<String> times, ArrayList<String> cos) {
		check(timeItems, times);
		check(coItems, cos);
	}

	private void check(LinearLayout group, ArrayList<String> values) {
		for (int i = 0; i < group.getChildCount(); i++) {
			CheckBox box = (CheckBox) group.getChildAt(i);
			// A box is checked exactly when its tag is in values, and a null list unchecks every
			// box.
			box.setChecked(values != null && values.contains(box.getTag()));
		}
	}

	private ArrayList<String> checked(LinearLayout group) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			CheckBox box = (CheckBox) group.getChildAt(i);
			if (box.isChecked()) {
				list.add((String) box.getTag());
			}
		}
		return list;
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		// INVISIBLE rather than GONE keeps the panel's space in the layout; isShowing counts only
		// VISIBLE as showing.
		setVisibility(INVISIBLE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
