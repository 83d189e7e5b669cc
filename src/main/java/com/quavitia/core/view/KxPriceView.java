/*
 * Shows an amount as text, prefixed with ¥ unless the sign is turned off; the last amount is kept
 * so that turning the sign on or off rebuilds the text.
 */
package com.quavitia.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A price with its currency sign: "¥" then the amount; the sign can be hidden. */
public class KxPriceView extends TextView {

	private boolean showIcon = true;
	private String price = "";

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
		this.price = price;
		setText(showIcon ? "¥" + price : price);
	}

	/** Shows or hides the currency sign before the amount. */
	public void showIcon(boolean show) {
		showIcon = show;
		setPrice(price);
	}

	public void setColor(int color) {
		setTextColor(color);
	}

	/**
	 * The size is in scale-independent pixels, so it follows the user's font setting.
	 */
	public void setPriceSize(int sp) {
		setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	public void setTextBold(boolean bold) {
		// A null typeface keeps the default family; only the style changes.
		setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
	}
}
