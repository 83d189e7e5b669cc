/*
 * Builds the whole overlay in code: a translucent black layer centring a white padded box with a
 * spinner, the message and a close button. The close button does nothing until
 * setCloseClickListener gives it an action. setContent changes the message in place.
 */
package com.quavitia.hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading view shown over a screen while it waits: a spinner, a message and a close button.
 * It takes every touch so that the screen below waits too.
 */
public class HotelLoadView extends LinearLayout {

	private final TextView contentText;
	private final Button closeButton;

	public HotelLoadView(Context context, String content) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// Black at alpha 0x99, so the screen below stays faintly visible.
		setBackgroundColor(0x99000000);
		// Being clickable makes the layer consume taps that would otherwise reach the views
		// beneath.
		setClickable(true);

		LinearLayout box = new LinearLayout(context);
		box.setOrientation(VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setBackgroundColor(Color.WHITE);
		// 16 dp in pixels; on a density-2 screen that is 32 px.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		box.setPadding(pad, pad, pad, pad);
		box.addView(new ProgressBar(context));
		contentText = new TextView(context);
		contentText.setTextColor(Color.BLACK);
		contentText.setText(content);
		box.addView(contentText);
		closeButton = new Button(context);
		closeButton.setText("关闭");
		box.addView(closeButton);
		addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setCloseClickListener(View.OnClickListener l) {
		closeButton.setOnClickListener(l);
	}

	public void setContent(Context context, String content) {
		contentText.setText(content);
	}
}
