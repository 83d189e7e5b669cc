package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The splash's cover pictures, one full-screen picture per page. */
@SuppressWarnings("deprecation")
public class MyStartAdapter extends BaseAdapter {
	private final Context context;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	public MyStartAdapter(Context context) {
		this.context = context;
	}

	public void setListBit(List<Bitmap> bitmaps) {
		this.bitmaps = bitmaps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Bitmap getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(getItem(position));
		return image;
	}
}
