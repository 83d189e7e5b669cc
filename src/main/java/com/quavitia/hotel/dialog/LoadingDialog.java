/*
 * Modal waiting dialog with a message and a looping frame animation started during construction.
 * Back presses do not cancel it. The close button and its surrounding area both run the optional
 * callback and then cancel the dialog.
 */
package com.quavitia.hotel.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavitia.hotel.R;

/**加载等待框
 */
public class LoadingDialog extends Dialog {


	public LoadingDialog(Context context, String message, boolean hideCloseArea, final Runnable run) {
		super(context, R.style.Theme_LoadingDialog);
		this.setCancelable(false);
		this.setContentView(R.layout.loading_dialog);
		final TextView mTextView = (TextView)findViewById(R.id.show_text_message);
		mTextView.setText(message);
		ImageView mView=(ImageView) findViewById(R.id.anim_dialog);
		mCloseButton = (Button) findViewById(R.id.close_button);
		mView.setBackgroundResource(R.anim.anim_dialog);
		drawable=(AnimationDrawable)mView.getBackground();
		drawable.start();
		// hideCloseArea hides the close area while keeping its space in the layout.
		if (hideCloseArea) {
			// An invisible view receives no clicks, so with the area hidden its click handler is
			// not reached.
			findViewById(R.id.close_layout).setVisibility(View.INVISIBLE);
		}
		mCloseButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (run != null){
					// The callback runs before the dialog is cancelled.
					run.run();
				}
				LoadingDialog.this.cancel();
			}
		});
		
		findViewById(R.id.close_layout).setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (run != null){
					run.run();
				}
				LoadingDialog.this.cancel();				
			}
		});
	}
	
	Button mCloseButton;

	//动画对象
	AnimationDrawable drawable;
}
