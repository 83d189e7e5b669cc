/*
 * A tappable date cell in a price strip: a weekday date label over a price view, both covered by a
 * transparent button that takes all clicks. setQushiPrice loads a PlaneQushiPrice into the cell,
 * computes the weekday and then calls updateQushiPrice, which is what actually refreshes both
 * labels; updateSelector switches the cell between selected and plain looks.
 */
package com.quavitia.plane.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneQushiPrice;

import java.util.Calendar;

public class PlanePriceDateItemView extends RelativeLayout {

	private int	year;
	private String	date	= "3月23日";
	/**
	 * Built from date's initial value, so date must stay declared above it; init shows these
	 * defaults until setQushiPrice runs.
	 */
	private String	weekdate	= date + " 周日";
	private String	price	= "搜索";

	private TextView	dateView;
	private KxPriceView	priceView;
	private Button	bg;
	
	private int scrollMidX;
	private boolean select;

	public PlanePriceDateItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlanePriceDateItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlanePriceDateItemView(Context context) {
		super(context);
		init(context);
	}

	public void setQushiPrice(PlaneQushiPrice qp) {
		if(qp != null) {
			bg.setTag(qp);
			year = qp.year;
			date = qp.mDate;
			Calendar cal = Calendar.getInstance();
			// Calendar months count from zero, so a month of 3 becomes index 2, March; the
			// time-of-day fields keep the current time.
			cal.set(qp.year, qp.month - 1, qp.day);
			weekdate = date + " " + Tools.getWeekString(cal.get(Calendar.DAY_OF_WEEK));
			// weekdate reaches the screen only through updateQushiPrice, which resets the date
			// label as well as the price.
			updateQushiPrice(qp.mPrice);
		}
	}
	
	public int getScrollMidX(){
		return scrollMidX;
	}
	
	public void setScrollMidX(int scrollx){
		scrollMidX = scrollx;
	}

	public void updateQushiPrice(String price) {
		// An empty price shows the search word instead and hides the price view's icon.
		boolean empty = Tools.isEmpty(price);
		this.price = empty ? "搜索" : price;
		dateView.setText(weekdate);
		priceView.setPrice(this.price);
		priceView.showIcon(!empty);
	}
	
	public String getDateString(){
		return year + "年" + date;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l) {
		bg.setOnClickListener(l);
	}
	
	public void updateSelector(boolean select){
		this.select = select;
		// Background and price colour switch together.
		setBackgroundResource(this.select ? R.drawable.plane_tabbg_select : R.drawable.plane_tabbg1);
		priceView.setColor(select ? 0xfff37709 : 0xff666666);
	}

	private void init(Context context) {
		setBackgroundResource(R.drawable.plane_tabbg1);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, com.quavitia.apps.Tools.dp2px(context, 20));
		lp.topMargin = com.quavitia.apps.Tools.dp2px(context, 3);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		dateView = new TextView(context);
		dateView.setLayoutParams(lp);
		dateView.setTextColor(0xff666666);
		dateView.setText(weekdate);
		dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		addView(dateView);

		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = com.quavitia.apps.Tools.dp2px(context, 17);

		priceView = new KxPriceView(context);
		priceView.setLayoutParams(lp1);
		priceView.setPrice(price);
		priceView.setTextBold(false);
		priceView.setPriceSize(13);

		addView(priceView);
        
		// transparent button on top of the item that receives the clicks
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		bg = new Button(context);
		bg.setLayoutParams(lp2);

		bg.setBackgroundResource(R.drawable.expander);
		addView(bg);
	}
}
