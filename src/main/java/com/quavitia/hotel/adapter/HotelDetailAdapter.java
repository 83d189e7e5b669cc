/*
 * An expandable list over the details screen's rooms: each Room is a group, and its HotelOta
 * offers are the children. setItems swaps the list and redraws. Group rows sum up a room from its
 * first offer and its price; child rows show one site's price, a struck-through original price,
 * cashback and a booking label. bookText picks that label from the offer's state flags.
 */
package com.quavitia.hotel.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.bean.HotelOta;
import com.quavitia.hotel.bean.Room;
import com.dalritec.libs.util.SclTools;

import java.util.ArrayList;
import java.util.List;

/**
 * The details screen's rooms: a group per room (name, breakfast, lowest price), a child per
 * booking site's offer (site, price, cashback, how it is booked).
 */
public class HotelDetailAdapter extends BaseExpandableListAdapter {

	private final Activity mActivity;
	/**
	 * Never null: setItems replaces null with an empty list, so counts and lookups need no null
	 * check.
	 */
	private List<Room> mItems = new ArrayList<Room>();

	/**
	 * Keeps only the activity, as the context for inflating rows.
	 */
	public HotelDetailAdapter(Activity activity, ExpandableListView listView, Handler handler) {
		mActivity = activity;
	}

	public void setItems(List<Room> items) {
		// The given list is kept as is, so changes made to it later show at the next redraw.
		mItems = items == null ? new ArrayList<Room>() : items;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<HotelOta> otas = mItems.get(groupPosition).getmOtas();
		// A room without offers has no children and expands to nothing.
		return otas == null ? 0 : otas.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Called only for positions below getChildrenCount, so the offers list exists here.
		return mItems.get(groupPosition).getmOtas().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which hasStableIds reports as not stable across setItems.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.hotel_detail_room_item, parent, false);
		}
		Room room = mItems.get(groupPosition);
		((TextView) convertView.findViewById(R.id.room_name_text)).setText(room.getmName());
		// The book info line comes from the first offer, empty when there are none; the price gets
		// ￥ and 起 only when present, e.g. 199 shows ￥199起.
		List<HotelOta> otas = room.getmOtas();
		((TextView) convertView.findViewById(R.id.room_bookinfo_text)).setText(otas == null || otas.isEmpty() ? "" : otas.get(0).getmBookinfo());
		((TextView) convertView.findViewById(R.id.room_price_text)).setText(
				SclTools.isEmpty(room.getmPrice()) ? "" : "￥" + room.getmPrice() + "起");
		((TextView) convertView.findViewById(R.id.room_arrow_text)).setText(isExpanded ? "▲" : "▼");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Rows are recycled through convertView, so every field is set on each call, with empty
		// text for missing parts.
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.hotel_detail_ota_item, parent, false);
		}
		HotelOta ota = (HotelOta) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.ota_name_text)).setText(ota.getmName());
		((TextView) convertView.findViewById(R.id.ota_price_text)).setText("￥" + ota.getmPriceNowDayWithDiscount());
		TextView original = (TextView) convertView.findViewById(R.id.ota_original_price_text);
		// The original price shows only when present and different from the discounted one; e.g.
		// 300 with discount 260 shows ￥300 struck through beside ￥260.
		boolean discounted = !SclTools.isEmpty(ota.getmPriceNowDay()) && !ota.getmPriceNowDay().equals(ota.getmPriceNowDayWithDiscount());
		original.setText(discounted ? "￥" + ota.getmPriceNowDay() : "");
		// The strike flag is ORed in on every bind; on empty text it draws nothing.
		original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		// Cashback shows unless empty or exactly "0"; e.g. a prize of 20 shows 返20元.
		boolean cashback = !SclTools.isEmpty(ota.getmPrize()) && !ota.getmPrize().equals("0");
		((TextView) convertView.findViewById(R.id.ota_prize_text)).setText(cashback ? "返" + ota.getmPrize() + "元" : "");
		((TextView) convertView.findViewById(R.id.ota_book_text)).setText(bookText(ota));
		// The button is enabled only when the book state is "1", the same test bookText uses for
		// its full-house label.
		convertView.findViewById(R.id.ota_book_text).setEnabled("1".equals(ota.getmBookState()));
		return convertView;
	}

	/** The booking button's word, as the details screen books the offer. */
	static String bookText(HotelOta ota) {
		// Any state other than "1", null included, reads as full.
		if (!"1".equals(ota.getmBookState())) {
			return "满房";
		}
		boolean cpc = "1".equals(ota.getmBookingcpc());
		boolean call = "1".equals(ota.getmBookingCpccall());
		// Both flags give the plain booking label, the call flag alone phone booking, the cpc flag
		// alone online booking, and neither an empty label.
		return cpc && call ? "预订" : call ? "电话预订" : cpc ? "在线预订" : "";
	}
}
