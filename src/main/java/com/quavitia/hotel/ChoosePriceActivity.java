/*
 * Lets the user choose a price range from a list and returns it inside the HotelFilter the screen
 * was started with. onCreate reads the title and the filter from the Intent, creates the adapter
 * and registers itself in the application's activity list. initUI then binds the views and the
 * return button, and setOnClickListener attaches the adapter. Tapping a row writes that row's
 * value and title into the filter and finishes with result code 4001; the return button finishes
 * without a result.
 */
package com.quavitia.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.hotel.adapter.HotelPriceAdapter;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.util.LandmarkSp;
import com.dalritec.libs.util.SclTools;

import java.util.List;

/***
 * 
 * 价格选择
 */
public class ChoosePriceActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * The caller checks for this code instead of RESULT_OK to know a price was chosen.
	 */
	public final static int HOTELPRICE_RESULT_OK =4001;
	 private ListView mPriceList;
	 private String headName;
	 private HotelFilter mHotelFilter;
	private HotelPriceAdapter mHotelPriceAdapter;
	 private TheApplication mApplication;
	 public static String LAST_CHOOSE_STAR="last_choose_star";
	 public static String HOTEL_PRICE ="hotel_price";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_price_activity);
		mApplication=(TheApplication) getApplication();
		headName =getIntent().getStringExtra(QueryHotelActivity.HEAD_TITLE);
		// getPriceValue and the setters in onItemClick use this filter directly, so the launcher
		// must supply one under this key.
		mHotelFilter =getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		mHotelPriceAdapter =new HotelPriceAdapter(mApplication);
		List<Activity> mListActivity=mApplication.getActivityList();
		if(!this.getClass().getName().equals(QueryHotelActivity.class.getName())){
			mListActivity.add(this);
		}
		
		initUI();
		setOnClickListener();
	}
	
	private void initUI() {
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		Button mReturnButton =(Button) findViewById(R.id.return_button);
		TextView mTitleText=(TextView)findViewById(R.id.text_title);
		mPriceList=(ListView) findViewById(R.id.price_list);
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_return));
		mReturnButton.setOnClickListener(this);
		// The title is set only when one was passed; otherwise the layout's own text stays.
		if(!SclTools.isEmpty(headName)){
			mTitleText.setText(headName);
		}
	}
	
	
	private void setOnClickListener() {
		mPriceList.setOnItemClickListener(this);
		// The adapter is attached only when the price list has entries; with an empty or null list
		// the ListView has no rows, so onItemClick cannot fire.
		if(null!=LandmarkSp.getHotelPriceList()&&LandmarkSp.getHotelPriceList().size()>0){
		// The filter's price title is given as the current choice; it is the title that
		// onItemClick stored on the last pick.
		mHotelPriceAdapter.setItems(LandmarkSp.getHotelPriceList(),mHotelFilter.getPriceValue());
		mPriceList.setAdapter(mHotelPriceAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(null!=mHotelPriceAdapter){
			mHotelPriceAdapter.updateChecked(position, true);
			Intent priceIntent=new Intent();
			NewLandmark landmark =mHotelPriceAdapter.getItem(position);
			// The value goes into price and the title into priceValue; setOnClickListener reads
			// the title back as the current choice next time.
			mHotelFilter.setPrice(landmark.getValue());
			mHotelFilter.setPriceValue(landmark.getTitle());
			priceIntent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
			setResult(HOTELPRICE_RESULT_OK, priceIntent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_button:
			finish();
			break;
		
		default:
			break;
		}
	}
}
