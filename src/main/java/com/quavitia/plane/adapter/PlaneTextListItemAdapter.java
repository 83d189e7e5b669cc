package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The common part of the plane screens' plain lists: items shown as a title line and a detail
 * line.
 */
abstract class PlaneTextListItemAdapter<T> extends BaseAdapter {
	protected final Context context;
	private ArrayList<T> items = new ArrayList<T>();

	PlaneTextListItemAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<T> items) {
		this.items = items == null ? new ArrayList<T>() : new ArrayList<T>(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	protected abstract String title(T item);

	protected abstract String detail(T item);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		TextView t1 = (TextView) view.findViewById(android.R.id.text1);
		TextView t2 = (TextView) view.findViewById(android.R.id.text2);
		t1.setTextColor(0xff333333);
		t2.setTextColor(0xff666666);
		t1.setText(title(items.get(position)));
		t2.setText(detail(items.get(position)));
		return view;
	}
}
