/*
 * Builds a title bar in code: a vertical layout holding a 48 dp relative bar and a thin bottom
 * line. The bar holds a left button, a right button and a centered column with the title and
 * subtitle. Both buttons and the subtitle start hidden. Setting a listener, text or background
 * shows its button, while the size and color setters leave visibility alone.
 */
package com.quavitia.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The title bar of the framework's screens: a left button, a title with an optional subtitle,
 * a second right button, and a line along the bottom. A button shows once the screen sets it up.
 */
public class KxTitleView extends LinearLayout {

	/** The bar above the bottom line, holding the buttons and the titles. */
	protected final RelativeLayout bar;

	protected final Button leftButton;
	protected final Button rightButton2;
	protected final TextView titleText;
	protected final TextView subTitleText;
	protected final View bottomLine;

	public KxTitleView(Context context) {
		this(context, null);
	}

	public KxTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// dp truncates: at density 1.5, dp(48) is 72 pixels, and at 0.75 it is 36.
		int h = dp(48);
		bar = new RelativeLayout(context);
		addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));

		leftButton = new Button(context);
		// The text is set here, but the button stays hidden until a background or listener is set.
		leftButton.setText("返回");
		leftButton.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(leftButton, lp);

		rightButton2 = new Button(context);
		rightButton2.setVisibility(View.GONE);
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(rightButton2, lp);

		LinearLayout titles = new LinearLayout(context);
		titles.setOrientation(LinearLayout.VERTICAL);
		titles.setGravity(Gravity.CENTER);
		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleText.setTextColor(Color.BLACK);
		// Kept to one line within the fixed-height bar.
		titleText.setSingleLine(true);
		titles.addView(titleText);
		subTitleText = new TextView(context);
		subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subTitleText.setVisibility(View.GONE);
		titles.addView(subTitleText);
		// The title column is centered in the whole bar rather than between the buttons, so it
		// stays centered whichever buttons show.
		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(titles, lp);

		bottomLine = new View(context);
		// Math.max keeps the line at least one pixel tall: at density 0.75, dp(1) truncates to 0.
		// The line has no color until setBottomLineColor is called.
		addView(bottomLine, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, dp(1))));
	}

	private int dp(float v) {
		// Converts density-independent pixels to pixels using the display's density, then casts to
		// int, dropping the fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}

	public void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	/**
	 * Setting the text does not show the subtitle; showSubTitle(true) must also be called.
	 */
	public void setSubTitle(String subTitle) {
		subTitleText.setText(subTitle);
	}

	public void setSubTitleTextColor(int color) {
		subTitleText.setTextColor(color);
	}

	public void showSubTitle(boolean show) {
		subTitleText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setBottomLineColor(int color) {
		bottomLine.setBackgroundColor(color);
	}

	/** The left button's pictures are dark, so its word is white on them. */
	public void setLeftButtonBackgroundResource(int resid) {
		leftButton.setBackgroundResource(resid);
		leftButton.setTextColor(Color.WHITE);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setLeftButtonOnClickListener(OnClickListener l) {
		leftButton.setOnClickListener(l);
		leftButton.setVisibility(View.VISIBLE);
	}

	public void setRightButton2Text(String text) {
		rightButton2.setText(text);
		rightButton2.setVisibility(View.VISIBLE);
	}

	public void setRightButton2TextSize(int sp) {
		rightButton2.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setRightButton2TextColor(int color) {
		rightButton2.setTextColor(color);
	}

	public void setRightButton2BackgroundResource(int resid) {
		rightButton2.setBackgroundResource(resid);
		rightButton2.setVisibility(View.VISIBLE);
	}

	public void setRightButton2OnClickListener(OnClickListener l) {
		rightButton2.setOnClickListener(l);
		rightButton2.setVisibility(View.VISIBLE);
	}
}
