/*
 * Pages the given bitmaps as ImageViews in a Gallery, each filling the page and stretched with
 * FIT_XY whatever its aspect ratio. setListBit is setItems under another name, so a null list
 * shows no pages.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/** The splash's cover pictures, one full-screen picture per page. */
@SuppressWarnings("deprecation")
public class MyStartAdapter extends HotelItemAdapter<Bitmap> {

	public MyStartAdapter(Context context) {
		super(context);
	}

	public void setListBit(List<Bitmap> bitmaps) {
		setItems(bitmaps);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageBitmap(getItem(position));
		return image;
	}
}
