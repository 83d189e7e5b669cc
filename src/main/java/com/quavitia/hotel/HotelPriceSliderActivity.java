/*
 * Two seek bars pick indexes into the price array in either order, since showRange and ensure both
 * sort them into a low index s and a high index e. The label follows every move, and confirming
 * broadcasts the pair instead of setting a result, then closes.
 */
package com.quavitia.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavitia.model.KxUMActivity;

/**
 * The price range picker: a start and an end mark over R.array.price_select_items (the last is
 * "no limit"); the two must differ. The indexes are broadcast to the home's model.
 */
public class HotelPriceSliderActivity extends KxUMActivity implements SeekBar.OnSeekBarChangeListener {
	/**
	 * Extra holding int[] {start, end}; read on entry and written into the broadcast.
	 */
	public static final String StartEndIndex = "PriceSliderActivity.StartEndIndex";
	public static final String PriceCompleteBroadcast = "PriceSliderActivity.PriceCompleteBroadcast";

	private String[] prices;
	private SeekBar startBar;
	private SeekBar endBar;
	private TextView rangeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.hotel_price_slider_activity);
		super.onCreate(savedInstanceState);
		prices = getResources().getStringArray(R.array.price_select_items);
		startBar = (SeekBar) findViewById(R.id.price_start);
		endBar = (SeekBar) findViewById(R.id.price_end);
		rangeText = (TextView) findViewById(R.id.price_range);
		// Both bars cover every index, 0 to prices.length - 1.
		startBar.setMax(prices.length - 1);
		endBar.setMax(prices.length - 1);
		int[] se = getIntent().getIntArrayExtra(StartEndIndex);
		// Without a pair of at least two values, the range opens fully: start 0 and end the last
		// index.
		startBar.setProgress(se != null && se.length >= 2 ? se[0] : 0);
		endBar.setProgress(se != null && se.length >= 2 ? se[1] : prices.length - 1);
		startBar.setOnSeekBarChangeListener(this);
		endBar.setOnSeekBarChangeListener(this);
		showRange();
		findViewById(R.id.price_ensure).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ensure();
			}
		});
		findViewById(R.id.price_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showRange() {
		int s = Math.min(startBar.getProgress(), endBar.getProgress());
		int e = Math.max(startBar.getProgress(), endBar.getProgress());
		int last = prices.length - 1;
		// Cases in order: equal marks show the warning; 0 to last shows the last item alone; a
		// start of 0 means below prices[e]; an end at last means above prices[s]; otherwise a
		// span. E.g. with 5 items, s=1 and e=3 gives prices[1]-prices[3] followed by 元.
		rangeText.setText(s == e ? "起止价格不能相同" : s == 0 && e == last ? prices[last]
				: s == 0 ? prices[e] + "元以下" : e == last ? prices[s] + "元以上" : prices[s] + "-" + prices[e] + "元");
	}

	private void ensure() {
		int s = Math.min(startBar.getProgress(), endBar.getProgress());
		int e = Math.max(startBar.getProgress(), endBar.getProgress());
		// Equal indexes are refused with a toast, and the screen stays open.
		if (s == e) {
			Toast.makeText(this, "起止价格不能相同", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(PriceCompleteBroadcast);
		intent.putExtra(StartEndIndex, new int[] { s, e });
		// No result is set, so only receivers registered for PriceCompleteBroadcast see the pick.
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Any bar change, from the user or from code, redraws the label; the setProgress calls in
	 * onCreate run before the listeners are attached, which is why onCreate calls showRange
	 * itself.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		showRange();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
