/*
 * Lists CenterMessage rows read from the hosting KxActivity's model each time items() is called,
 * so the adapter keeps no copy and the model's list decides what is shown. Texts are bound by
 * MessageCenterListItemAdapter.bindTexts. Pictures come from an Imageloader built on first use,
 * and setCanLoadImage turns loading off and on.
 */
package com.quavitia.hotel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.hotel.R;
import com.quavitia.model.hotel.HotelMessageCenterActModel;

import java.util.Collections;
import java.util.List;

/**
 * The rows of a message centre (hotel, flight and train alike): the messages of the screen's
 * model, each with its picture (loaded only while the list stands still) and an unread mark.
 */
public class HotelMessageCenterListItemAdapter extends HotelItemAdapter<CenterMessage> {
	private final KxActivity activity;
	private boolean canLoadImage = true;
	private Imageloader imageloader;

	public HotelMessageCenterListItemAdapter(Context context) {
		super(context);
		// The context must be a KxActivity whose act model is a HotelMessageCenterActModel, or
		// this cast or the one in items() throws.
		activity = (KxActivity) context;
	}

	public void setCanLoadImage(boolean canLoadImage) {
		this.canLoadImage = canLoadImage;
	}

	@Override
	protected List<CenterMessage> items() {
		HotelMessageCenterActModel model = (HotelMessageCenterActModel) activity.getActModel();
		// Before the model exists the list is empty rather than null, so getCount returns 0.
		return model == null ? Collections.<CenterMessage> emptyList() : model.getMessages();
	}

	@Override
	public CenterMessage getItem(int position) {
		List<CenterMessage> list = items();
		// An out-of-range position returns null instead of throwing.
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = row(convertView, parent, R.layout.item_message_center);
		CenterMessage cm = getItem(position);
		MessageCenterListItemAdapter.bindTexts(v, cm);
		ImageView image = (ImageView) v.findViewById(R.id.message_image);
		Bitmap bitmap = null;
		if (canLoadImage && cm.getImageName() != null) {
			// Built on the first picture request and reused for every row afterwards. It gets a
			// cache size of 1000000 and download type 1 through its builder.
			if (imageloader == null) {
				imageloader = Imageloader.getBuilder().setActModel(activity.getActModel())
						.setContext(activity.getApplication()).setCacheMaxSize(1000000).setDownloadType(1).build();
			}
			bitmap = imageloader.loadImage(cm.getImage(),
					((KxApplication) activity.getApplication()).getImagePath(), cm.getImageName());
		}
		// Setting null when nothing was loaded clears any picture left on a recycled row.
		image.setImageBitmap(bitmap);
		return v;
	}
}
