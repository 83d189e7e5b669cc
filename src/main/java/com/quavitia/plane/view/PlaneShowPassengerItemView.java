/*
 * Row showing one passenger's name, ID and insurance choice, with delete and edit buttons; the
 * item layout is inflated once at construction and setPassenger refills it.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlanePassenger;

public class PlaneShowPassengerItemView extends FrameLayout {

	public PlaneShowPassengerItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlaneShowPassengerItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneShowPassengerItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		addView(LayoutInflater.from(context).inflate(R.layout.view_plane_show_passenger_list_item, null));
	}

	/**
	 * p must not be null. Both buttons are tagged with the passenger, so one shared listener can
	 * tell which passenger a tap belongs to; calling again on a reused row replaces the tags and
	 * listeners.
	 */
	public void setPassenger(PlanePassenger p, View.OnClickListener deleteClickListener, View.OnClickListener editClickListener) {
		((TextView) findViewById(R.id.name)).setText(p.getName());
		((TextView) findViewById(R.id.number)).setText(p.getCardtypeString() + "  " + p.getCardnum());
		((TextView) findViewById(R.id.insurance)).setText(p.getSelectInsuranceString());

		Button delete = ((Button) findViewById(R.id.delete));
		delete.setTag(p);
		delete.setOnClickListener(deleteClickListener);

		Button edit = ((Button) findViewById(R.id.edit));
		edit.setTag(p);

		edit.setOnClickListener(editClickListener);
	}
}
