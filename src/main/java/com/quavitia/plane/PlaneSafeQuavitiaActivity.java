/*
 * Shows a banner screen with a back button that closes it. The banner's image view is resized to
 * the full screen width, with a height that keeps the bitmap's proportions.
 */
package com.quavitia.plane;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlaneSafeQuavitiaActivity extends KxUMActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_plane_safe_quavitia);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.plane_baozhang_banner);
		// Scale the banner to the screen width, keeping its aspect ratio
		float factor = (float) dm.widthPixels / bmp.getWidth();
		// A 1080-pixel-wide screen and a 720x240 bitmap give a factor of 1.5 and a height of 360,
		// and the cast drops any fraction.
		int newHeight = (int) (bmp.getHeight() * factor);
		// These new params hold no RelativeLayout rules, so any positioning rules the layout gave
		// this view are dropped along with its old size.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				newHeight);
		ImageView imageView = (ImageView) findViewById(R.id.icon);
		imageView.setLayoutParams(layoutParams);
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		super.onCreate(savedInstanceState);
	}
}
