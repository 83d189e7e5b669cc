/*
 * A vertical pair of a single-line flight-number field above a date button. The host sets the date
 * text and listens for the button's clicks, then reads the typed number back through getFn; the
 * view keeps no date of its own. parseDate is shared with the route tab, which holds its date only
 * as button text.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The flight-number tab of the flight status: the number typed and the date.
 */
public class PlaneTabFnInputView extends LinearLayout {
	private EditText fn;
	private Button date;

	public PlaneTabFnInputView(Context context) {
		super(context);
		init(context);
	}

	public PlaneTabFnInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		fn = new EditText(context);
		fn.setHint("航班号，如CA1501");
		fn.setSingleLine(true);
		// The capitals flag only asks the keyboard for upper case; getFn upper-cases again, so
		// text that arrives by another way still comes out in capitals.
		fn.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		addView(fn, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		date = new Button(context);
		addView(date, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void show(boolean anim) {
		setVisibility(VISIBLE);
	}

	public void hide(boolean anim) {
		setVisibility(GONE);
	}

	public String getFn() {
		// Trims and upper-cases on every read: " ca1501 " gives "CA1501", and an empty field gives
		// "".
		return fn.getText().toString().trim().toUpperCase();
	}

	public void setFn(String fn) {
		this.fn.setText(fn);
	}

	public void setDate(String date) {
		this.date.setText(date);
	}

	public void setDateClickListener(OnClickListener l) {
		date.setOnClickListener(l);
	}

	/** "y-M-d" as {year, month (0-based), day}; zeros when it is not such a date. */
	static int[] parseDate(String s) {
		int[] d = new int[3];
		String[] p = s.split("-");
		// Needs exactly three parts: "2012-9-13" gives {2012, 8, 13}, while "2012/9/13" splits
		// into one part and "2012-9" into two, so both leave zeros.
		if (p.length == 3) {
			try {
				d[0] = Integer.parseInt(p[0]);
				d[1] = Integer.parseInt(p[1]) - 1;
				d[2] = Integer.parseInt(p[2]);
			} catch (NumberFormatException e) {
				// A fresh array, because a failure on the month or day would otherwise leave the
				// year already filled in: "2012-x-1" gives {0, 0, 0}, not {2012, 0, 0}.
				d = new int[3];
			}
		}
		return d;
	}
}
