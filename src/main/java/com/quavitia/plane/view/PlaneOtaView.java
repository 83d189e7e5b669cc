/*
 * A button that paints its own content: a provider name at left and, at right, a price with a
 * currency sign, a discount below it, a centred arrow bitmap, and grey lines on the left, right
 * and bottom edges. Paints, offsets and the scaled arrow are fixed once in init, setOta swaps the
 * three strings, and onDraw places everything against the current size.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneOta;

public class PlaneOtaView extends Button {

	private String				name	= "简捷旅游网";
	private String				p		= "999";
	private String				d		= "9.9折";

	/**
	 * A null argument is ignored and the previous texts stay; otherwise the object is kept as the
	 * tag so click handlers can read it back, and postInvalidate queues the repaint, which also
	 * works off the UI thread.
	 */
	public void setOta(PlaneOta ota) {
		if (ota != null) {
			setTag(ota);

			name = ota.mOta;
			p = ota.mPrice;
			d = ota.mDis;
			postInvalidate();
		}
	}

	private Bitmap	arrow;

	private int		namex, namey;

	private int		py, dy;

	private int		priceRightMargin;
	private int		pricesize;
	private int		arrowRightMargin;

	private int		arrowHeight;

	private Paint	namePaint;

	private Paint	iPaint;

	private Paint	pPaint;

	private Paint	dPaint;

	private Paint	dividerPaint;

	public PlaneOtaView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlaneOtaView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlaneOtaView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.list_selector);
		arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.main_select_icon_arrow);
		// The arrow is rescaled to 10 by 13 raw pixels, not converted units, and its height feeds
		// the vertical centring in onDraw.
		arrow = Bitmap.createScaledBitmap(arrow, 10, 13, true);
		arrowHeight = arrow.getHeight();

		namex = Tools.dp2px(context, 5);
		namey = Tools.dp2px(context, 27);

		py = Tools.dp2px(context, 18);
		dy = Tools.dp2px(context, 32);
		priceRightMargin = Tools.dp2px(context, 23);
		arrowRightMargin = Tools.dp2px(context, 17);

		namePaint = new Paint();
		namePaint.setAntiAlias(true);
		namePaint.setTextAlign(Align.LEFT);
		namePaint.setTextSize(Tools.dp2px(context, 13));
		namePaint.setColor(0xff666666);

		iPaint = new Paint();
		iPaint.setAntiAlias(true);
		iPaint.setTextAlign(Align.RIGHT);
		iPaint.setTextSize(Tools.dp2px(context, 8));
		iPaint.setColor(0xfff37709);

		pPaint = new Paint();
		pPaint.setAntiAlias(true);
		pPaint.setTextAlign(Align.RIGHT);
		pPaint.setTextSize(Tools.dp2px(context, 13));
		pPaint.setTypeface(Typeface.DEFAULT_BOLD);
		pPaint.setColor(0xfff37709);
		pricesize = Tools.dp2px(context, 7.5f);

		dPaint = new Paint();
		dPaint.setAntiAlias(true);
		dPaint.setTextAlign(Align.RIGHT);
		dPaint.setTextSize(Tools.dp2px(context, 9));
		dPaint.setColor(0xff888888);

		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(0xffc2c2c2);
	}

	private int	width, height;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		width = getWidth();
		height = getHeight();
		canvas.drawText(name, namex, namey, namePaint);
		// currency sign placed left of the price, estimated from its character count
		canvas.drawText("¥", width - priceRightMargin - p.length() * pricesize, py, iPaint);
		canvas.drawText(p, width - priceRightMargin, py, pPaint);
		canvas.drawText(d, width - priceRightMargin, dy, dPaint);
		// Integer centring: a height of 60 and an arrow height of 13 put the arrow's top at 23.
		canvas.drawBitmap(arrow, width - arrowRightMargin, (height - arrowHeight) / 2, null);
		canvas.drawLine(0, 0, 0, height, dividerPaint);
		canvas.drawLine(width, 0, width, height, dividerPaint);
		canvas.drawLine(0, height, width, height, dividerPaint);
	}
}
