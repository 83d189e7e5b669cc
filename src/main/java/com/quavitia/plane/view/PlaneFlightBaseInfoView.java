/*
 * Shows a flight in four code-built text lines: title, times, airports, and an agent line that
 * stays hidden until an offer or an order name fills it. Search screens call setFlight and then
 * setOta. Order screens build a PlaneFlight from the order's flight JSON and show the order's
 * agent name.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlaneOta;

import org.json.JSONObject;

/**
 * A flight's main facts: airline and number, date, departure and arrival times and airports, the
 * aircraft, and (when asked) the agent of the offer and its price.
 */
public class PlaneFlightBaseInfoView extends LinearLayout {
	private TextView title;
	private TextView times;
	private TextView airports;
	private TextView ota;
	/**
	 * Each setFlight sets this, and setOta shows its row only when the last setFlight asked for
	 * it.
	 */
	private boolean showOta;

	public PlaneFlightBaseInfoView(Context context) {
		super(context);
		init(context);
	}

	public PlaneFlightBaseInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		title = text(context, 16, 0xff333333);
		times = text(context, 20, 0xff117ecb);
		airports = text(context, 14, 0xff666666);
		ota = text(context, 14, 0xfff37709);
	}

	private TextView text(Context context, int size, int color) {
		TextView t = new TextView(context);
		t.setTextSize(size);
		t.setTextColor(color);
		addView(t);
		return t;
	}

	/** Shows the flight; showOta also shows the agent row once setOta gives one. */
	public void setFlight(PlaneFlight flight, boolean showOta) {
		this.showOta = showOta;
		// The agent row is hidden on every call, so an earlier offer never lingers. A null flight
		// stops here and leaves the other lines with their old text.
		ota.setVisibility(GONE);
		if (flight == null) {
			return;
		}
		title.setText(String.format("%s %s  %s  %s", flight.getCoName(), flight.getFn(),
				flight.getDateLongString(), flight.getPlaneType()));
		times.setText(flight.getsTime() + " → " + flight.getaTime());
		// Each side falls back to the airport code when its name is null, so a flight without
		// names still shows its codes.
		airports.setText((flight.getsAirportName() == null ? flight.getsAirport() : flight.getsAirportName()) + " → "
				+ (flight.getaAirportName() == null ? flight.getaAirport() : flight.getaAirportName()));
	}

	public void setOta(PlaneOta planeOta) {
		if (planeOta != null && showOta) {
			ota.setText(String.format("%s  ￥%s", planeOta.mOta, planeOta.mPrice));
			ota.setVisibility(VISIBLE);
		}
	}

	/** The flight of a committed order, from the order or else from the commit reply's data. */
	public void setCheckFlightPriceResult(JSONObject result, PlaneOrder order) {
		// order must not be null. The order's own flight is used first, and the reply's
		// data.flight only when the order has none.
		JSONObject flight = order.getFlight();
		if (flight == null && result != null && result.optJSONObject("data") != null) {
			flight = result.optJSONObject("data").optJSONObject("flight");
		}
		showFlightOfOrder(flight, order);
	}

	public void setCheckFlightPriceResultFromOrderDetails(PlaneOrder order) {
		showFlightOfOrder(order.getFlight(), order);
	}

	private void showFlightOfOrder(JSONObject flight, PlaneOrder order) {
		if (flight != null) {
			PlaneFlight f = new PlaneFlight(flight);
			// The null defaults keep missing airport names null, so the code fallback in setFlight
			// applies to them.
			f.setDate(flight.optString("date", null));
			f.setCoName(flight.optString("coname"));
			f.setsAirportName(flight.optString("sairportname", null));
			f.setaAirportName(flight.optString("aairportname", null));
			setFlight(f, true);
		}
		// The order's agent name is shown even when there is no flight JSON, and it replaces any
		// offer text.
		if (order.getOtaname() != null) {
			ota.setText(order.getOtaname());
			ota.setVisibility(VISIBLE);
		}
	}
}
