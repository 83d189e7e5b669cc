/*
 * Lays out the depart button, the swap button and the arrive button in one row, with the two city
 * buttons sharing the spare width equally. The swap handler exchanges the two cities' texts itself
 * and only then calls the outside swap listener, so that listener already sees the new cities
 * through getDepart and getArrive. Taps on a city go straight to the listener set on that button.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.hotel.R;

/**
 * The depart and arrive cities of a search, each a button that opens the city picker, with a
 * swap button between them. A swap exchanges the two cities here before its listener hears of it.
 */
public class PlaneCitiesInputView extends LinearLayout {
	protected Button depart;
	protected Button arrive;
	protected Button swap;
	private OnClickListener swapListener;

	public PlaneCitiesInputView(Context context) {
		super(context);
		init(context, 20);
	}

	public PlaneCitiesInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, 20);
	}

	/**
	 * Runs inside the superclass constructor, before any subclass field initialisers. An override
	 * must call it first, because the buttons exist only after it has run.
	 */
	protected void init(Context context, int textSize) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Adding depart, then swap, then arrive fixes their left-to-right order in the row.
		depart = cityButton(context, textSize, R.color.plane_depart_city, "北京");
		swap = new Button(context);
		swap.setText("⇄");
		addView(swap, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		arrive = cityButton(context, textSize, R.color.plane_arrive_city, "上海");
		swap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The depart text is saved in d before it is overwritten; for example 北京 and 上海
				// become 上海 and 北京.
				CharSequence d = depart.getText();
				depart.setText(arrive.getText());
				arrive.setText(d);
				if (swapListener != null) {
					swapListener.onClick(v);
				}
			}
		});
	}

	private Button cityButton(Context context, int textSize, int color, String city) {
		Button b = new Button(context);
		// COMPLEX_UNIT_SP makes textSize scale with the user's font setting, 20sp by default.
		b.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		b.setTextColor(getResources().getColor(color));
		b.setText(city);
		addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return b;
	}

	public void setDepartClickListener(OnClickListener l) {
		depart.setOnClickListener(l);
	}

	public void setArriveClickListener(OnClickListener l) {
		arrive.setOnClickListener(l);
	}

	public void setOnSwapClickListener(OnClickListener l) {
		swapListener = l;
	}

	public String getDepart() {
		return depart.getText().toString();
	}

	public void setDepart(String city) {
		depart.setText(city);
	}

	public String getArrive() {
		return arrive.getText().toString();
	}

	public void setArrive(String city) {
		arrive.setText(city);
	}
}
