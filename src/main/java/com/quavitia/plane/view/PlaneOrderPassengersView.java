/*
 * Shows an order's passengers as a fixed grey label on the left beside a vertical list holding one
 * inflated row per passenger. Callers pass passengers through updatePassengers, which copies them
 * into the view's own list and then rebuilds every row, so each call fully replaces what was shown
 * before.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlanePassenger;

import java.util.ArrayList;

public class PlaneOrderPassengersView extends LinearLayout {

	private LayoutInflater	lif;

	private LinearLayout	passengerList;

	/**
	 * Owned copy of the last list given to updatePassengers; the caller's list is not kept, so
	 * later changes to it reach the rows only when updatePassengers is called again.
	 */
	private ArrayList<PlanePassenger> passengers;

	public PlaneOrderPassengersView(Context context) {
		super(context);
		init(context);
	}

	public PlaneOrderPassengersView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		lif = LayoutInflater.from(context);

		setOrientation(LinearLayout.HORIZONTAL);
		int padding = Tools.dp2px(context, 16);
		// Padding goes on left, right and bottom only, so the label and first row start at the top
		// edge.
		setPadding(padding, 0, padding, padding);

		passengers = new ArrayList<PlanePassenger>();

		TextView label = new TextView(context);
		label.setText("乘机人");
		label.setTextColor(0xff999999);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		label.setHeight(Tools.dp2px(context, 40));
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		addView(label);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		passengerList = new LinearLayout(context);
		passengerList.setOrientation(VERTICAL);
		passengerList.setLayoutParams(llp);
		addView(passengerList);
	}

	private void updatePassengersView(boolean showTicketPriceType) {
		// Old rows are dropped first; without this each refresh would append a second copy of
		// every passenger.
		passengerList.removeAllViews();
		for (int i = 0; i < passengers.size(); i++) {
			PlanePassenger p = passengers.get(i);
			// Inflating with a null parent means the item layout's root layout params are not
			// applied; addView below gives the row default params instead.
			View root = lif.inflate(R.layout.view_plane_order_passenger_item, null);
			((TextView) root.findViewById(R.id.passenger_name)).setText(p.getName());
			((TextView) root.findViewById(R.id.passenger_description)).setText(p.getTypeShortDescription(showTicketPriceType));
			((TextView) root.findViewById(R.id.passenger_number)).setText(p.getCardtypeString() + " " + p.getCardnum());
			((TextView) root.findViewById(R.id.ticket_price)).setText(p.getTicketPrice());
			((TextView) root.findViewById(R.id.insurance_price)).setText("保险 ¥" + p.getInsuranceamount());
			((TextView) root.findViewById(R.id.ticket_id)).setText("票号 " + p.getTicketid());
			((TextView) root.findViewById(R.id.insurance_id)).setText("保单号 " + p.getInsuranceid());

			// The insurance price shows only when amount times count is nonzero: with an amount of
			// 30 and a count of 0 the product is 0 and the row is GONE.
			root.findViewById(R.id.insurance_price).setVisibility(
					!com.quavitia.apps.Tools.isEmpty(String.valueOf(p.getInsuranceamount())) && p.getInsuranceamount() * p.getInsurancecount() != 0 ? View.VISIBLE : View.GONE);
			// Ticket and policy number rows are hidden when Tools.isEmpty reports their value
			// empty, so an empty value leaves no bare prefix label.
			root.findViewById(R.id.ticket_id).setVisibility(com.quavitia.apps.Tools.isEmpty(p.getTicketid()) ? View.GONE : View.VISIBLE);
			root.findViewById(R.id.insurance_id).setVisibility(com.quavitia.apps.Tools.isEmpty(p.getInsuranceid()) ? View.GONE : View.VISIBLE);
			passengerList.addView(root);
		}
	}

	/**
	 * ps must not be null, since ArrayList.addAll throws NullPointerException for it;
	 * showTicketPriceType is handed on to each passenger's getTypeShortDescription.
	 */
	public void updatePassengers(ArrayList<PlanePassenger> ps, boolean showTicketPriceType) {
		passengers.clear();
		passengers.addAll(ps);
		updatePassengersView(showTicketPriceType);
	}
}
