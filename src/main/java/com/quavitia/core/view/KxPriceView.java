package com.quavitia.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A price with its currency sign: "¥" then the amount. */
public class KxPriceView extends TextView {

	public KxPriceView(Context context) {
		super(context);
	}

	public KxPriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPrice(int price) {
		setPrice(String.valueOf(price));
	}

	public void setPrice(String price) {
		setText("¥" + price);
	}

	public void setColor(int color) {
		setTextColor(color);
	}

	public void setPriceSize(int sp) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTextBold(boolean bold) {
		setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
	}
}
