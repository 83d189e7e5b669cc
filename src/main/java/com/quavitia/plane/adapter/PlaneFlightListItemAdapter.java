/*
 * Flattens the model's shown flights into one row list in which each flight is followed by its
 * agents' offers when it is expanded. It draws two row kinds: a code-built FlightRow for a flight
 * and a PlaneOtaView for an offer. The rows are rebuilt from the model on construction and on
 * every notifyDataSetChanged, so the model holds the state and mItems is only a snapshot of it.
 * Listeners and the image loader are set from outside and take effect on the next getView.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.plane.view.PlaneOtaView;

import java.util.ArrayList;

/**
 * The rows of the flight list: each shown flight (airline icon, times, airports, price), followed
 * by its agents' offers when it is expanded. A row's tag is its flight or offer. The rows are
 * taken from the model when the list is told that it changed.
 */
public class PlaneFlightListItemAdapter extends HotelItemAdapter<Object> {
	private final Context context;
	private final PlaneFlightListActModel model;
	private View.OnClickListener otaClickListener;
	private View.OnLongClickListener flightLongClickListener;
	/**
	 * Optional; while it is null, flight rows show no airline icon.
	 */
	private Imageloader imageloader;

	public PlaneFlightListItemAdapter(Context context, PlaneFlightListActModel model) {
		super(context);
		this.context = context;
		this.model = model;
		takeRows();
	}

	public void setOtaClickListener(View.OnClickListener l) {
		otaClickListener = l;
	}

	public void setFlightLongClickListener(View.OnLongClickListener l) {
		flightLongClickListener = l;
	}

	public void setImageloader(Imageloader imageloader) {
		this.imageloader = imageloader;
	}

	/**
	 * Iterates over a copy of the shown flights, so changes to the model's list cannot disturb the
	 * loop. A flight marked expanded but with null offers adds only itself. For example, flight A
	 * (expanded, offers o1 and o2) followed by B gives the rows A, o1, o2, B.
	 */
	private void takeRows() {
		mItems.clear();
		for (PlaneFlight f : new ArrayList<PlaneFlight>(model.getShowFlights())) {
			mItems.add(f);
			if (f.isExpandOta() && f.getOtas() != null) {
				mItems.addAll(f.getOtas());
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows must be taken again before the base class notifies the list; otherwise
		// positions and counts would still follow the old flattening.
		takeRows();
		super.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Two view types let the list recycle a flight row only into a flight slot and an offer
		// row only into an offer slot. The types returned below, 0 and 1, must stay under this
		// count.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return mItems.get(position) instanceof PlaneOta ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object row = mItems.get(position);
		if (row instanceof PlaneOta) {
			// The instanceof test still guards reuse: a recycled view of the other kind is
			// replaced with a new one.
			PlaneOtaView view = convertView instanceof PlaneOtaView ? (PlaneOtaView) convertView : new PlaneOtaView(context);
			view.setMinimumHeight(Tools.dp2px(context, 44));
			view.setOta((PlaneOta) row);
			view.setOnClickListener(otaClickListener);
			return view;
		}
		PlaneFlight f = (PlaneFlight) row;
		FlightRow view = convertView instanceof FlightRow ? (FlightRow) convertView : new FlightRow(context);
		view.setTag(f);
		// Flight rows share the offer click listener; the tag set just above is how that listener
		// can tell which flight was tapped.
		view.setOnClickListener(otaClickListener);
		view.setOnLongClickListener(flightLongClickListener);
		view.time.setText(f.getsTime() + "\n" + f.getaTime());
		view.info.setText(f.getsAirportName() + " - " + f.getaAirportName() + "\n" + f.getCoName() + " " + f.getFn()
				+ " " + f.getPlaneType());
		view.price.setText("￥" + f.getPrice() + "\n" + f.getDis());
		Bitmap icon = null;
		if (imageloader != null && f.getIconUrl() != null) {
			// icon stays null when there is no loader or no icon URL. setImageBitmap(null) then
			// clears any icon left on a recycled row.
			icon = imageloader.loadImage(f.getIconUrl(), f.getIconPath(), f.getIconName());
		}
		view.icon.setImageBitmap(icon);
		return view;
	}

	/** A flight's row. */
	static class FlightRow extends LinearLayout {
		final ImageView icon;
		final TextView time;
		final TextView info;
		final TextView price;

		/**
		 * Lays out icon, times, info and price from left to right. Only info has weight 1, so it
		 * takes the spare width and keeps the price at the right edge.
		 */
		FlightRow(Context context) {
			super(context);
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(0xffffffff);
			int pad = Tools.dp2px(context, 8);
			setPadding(pad, pad, pad, pad);
			icon = new ImageView(context);
			addView(icon, new LayoutParams(Tools.dp2px(context, 24), Tools.dp2px(context, 24)));
			time = text(context, 0xff333333, 16);
			addView(time, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			info = text(context, 0xff666666, 13);
			addView(info, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			price = text(context, 0xfff37709, 16);
			price.setGravity(Gravity.RIGHT);
			addView(price, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		/**
		 * Each text view gets 6dp of padding on both sides to space the columns apart.
		 */
		private TextView text(Context context, int color, int size) {
			TextView t = new TextView(context);
			t.setTextColor(color);
			t.setTextSize(size);
			t.setPadding(Tools.dp2px(context, 6), 0, Tools.dp2px(context, 6), 0);
			return t;
		}
	}
}
