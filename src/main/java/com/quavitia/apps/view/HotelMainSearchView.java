/*
 * Shows a hotel search form inside a FrameLayout and sends every control's click to onClick. init
 * inflates the layout, looks up the title bar and the city, date, keyword, price, nearby and
 * search controls, and registers this view as their click listener. Picker screens open as
 * activities, each seeded with a current value pulled from HotelMainSearchViewListener. Their
 * results are not read here, so the host must push them back through setSelectedCity,
 * setCheckDate, setKeyword and setPrice. Opening the date, city, keyword or price picker also logs
 * an analytics event.
 */
package com.quavitia.apps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.HotelPriceSliderActivity;
import com.quavitia.hotel.HotelSelectCityActivity;
import com.quavitia.hotel.HotelSelectDateActivity;
import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.view.HotelCheckInoutButton;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

public class HotelMainSearchView extends FrameLayout implements View.OnClickListener {
	/**
	 * Two of these methods are callbacks for actions the view leaves to the host. The four getters
	 * are queried only when a picker opens, so they should return the host's latest state at click
	 * time.
	 */
	public interface HotelMainSearchViewListener {
		public void onShakeClicked();

		public void onSearchClicked();

		public String getFindCity();

		public int[] getSelectedDate();
		
		public String getKeyword();
		
		public int[] getSelectedPriceIndexs();
	}

	/**
	 * May be null. Every use checks for null and falls back to a built-in default or does nothing.
	 */
	private HotelMainSearchViewListener hotelMainSearchViewListener;

	public void setHotelMainSearchViewListener(HotelMainSearchViewListener l) {
		hotelMainSearchViewListener = l;
	}

	private View root;
	private KxTitleView titleView;
	private Button selectCityButton;
	private TextView selectDateLabel;
	private HotelCheckInoutButton selectDateButton;
	private Button selectKeywordButton;
	private Button selectPriceButton;
	private Button nearbySearch;
	private Button search;

	public HotelMainSearchView(Context context) {
		super(context);
		init(context);
	}

	public HotelMainSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HotelMainSearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		// Inflating with a null parent leaves the layout root without its declared layout params,
		// so addView gives it FrameLayout defaults.
		root = LayoutInflater.from(context).inflate(R.layout.view_hotel_main_search, null);
		addView(root);

		// findViewById searches the subtree added just above, so these lookups must come after
		// addView or they would return null.
		titleView = (KxTitleView) findViewById(R.id.title_view);
		selectCityButton = (Button) findViewById(R.id.select_city_button);
		selectDateLabel = (TextView) findViewById(R.id.select_date_label);
		selectDateButton = (HotelCheckInoutButton) findViewById(R.id.select_date_button);
		selectKeywordButton = (Button) findViewById(R.id.select_keyword_button);
		selectPriceButton = (Button) findViewById(R.id.select_price_button);
		// The button with id shake is kept as nearbySearch. Its click goes to onShakeClicked, not
		// to a picker.
		nearbySearch = (Button) findViewById(R.id.shake);
		search = (Button) findViewById(R.id.search_button);

		selectCityButton.setOnClickListener(this);
		selectDateButton.setOnClickListener(this);
		selectKeywordButton.setOnClickListener(this);
		selectPriceButton.setOnClickListener(this);
		nearbySearch.setOnClickListener(this);
		search.setOnClickListener(this);
	}
	
	/**
	 * The title setters skip the call when titleView is null. The city, date, keyword and price
	 * setters below have no such guard.
	 */
	public void setTitleBackgroundColor(int backgroundColor){
		if(titleView != null)titleView.setBackgroundColor(backgroundColor);
	}
	
	public void setTitleBottomLineColor(int bottomLineColor){
		if(titleView != null){
			titleView.setBottomLineColor(bottomLineColor);
		}
	}
	
	public void setTitleColor(int titleTextColor){
		if(titleView != null){
			titleView.setTitleTextColor(titleTextColor);
		}
	}
	
	public void setTitle(CharSequence title){
		if(titleView != null){
			titleView.setTitle(title);
		}
	}

	public void setSelectedCity(String cityName){
		selectCityButton.setText(cityName);
	}
	
	/**
	 * Returns the button's displayed text, that is, whatever setSelectedCity last set. The keyword
	 * picker uses it as its city.
	 */
	public String getSelectedCity(){
		return selectCityButton.getText().toString();
	}

	/**
	 * The button must take the new dates before updateCheckDateViews runs, because the label reads
	 * getDaySub from the button.
	 */
	public void setCheckDate(Calendar checkin, Calendar checkout){
		selectDateButton.setCheckDate(checkin, checkout);
		updateCheckDateViews();
	}
	
	public void setKeyword(String keyword){
		selectKeywordButton.setText(keyword);
	}
	
	public void setPrice(String priceString){	
		selectPriceButton.setText(priceString);
	}

	/**
	 * Fills the main_select_date_label format string with the day difference that the date button
	 * reports.
	 */
	private void updateCheckDateViews(){
		selectDateLabel.setText(String.format(
				getContext().getString(R.string.main_select_date_label), 
				selectDateButton.getDaySub()));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id. Ids not listed here are ignored.
		switch(v.getId()){
		case R.id.select_date_button :
			// The default is today as {year, month, day} in Calendar fields, so the month is
			// zero-based: for the eleventh month, the middle slot holds 10.
			Calendar c = Calendar.getInstance();
			int[] date = new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)};
			// When a listener is set, its array replaces the default entirely, whatever it
			// returns.
			if(hotelMainSearchViewListener != null) date = hotelMainSearchViewListener.getSelectedDate();
			Intent selectDateIntent = new Intent(getContext(), HotelSelectDateActivity.class);
			selectDateIntent.putExtra("HotelSelectDateActivity.SelectedDate", date);
			getContext().startActivity(selectDateIntent);
			MobclickAgent.onEvent(getContext(), "HOME-DATE");
			break;
		case R.id.shake :
			if(hotelMainSearchViewListener != null) hotelMainSearchViewListener.onShakeClicked();
			break;
		case R.id.select_city_button :
			// Without a listener the city picker receives an empty name.
			String findCity = "";
			if(hotelMainSearchViewListener != null) findCity = hotelMainSearchViewListener.getFindCity();
			Intent citySelectIntent = new Intent(getContext(), HotelSelectCityActivity.class);
			citySelectIntent.putExtra("HotelSelectCityActivity.FindCityName", findCity);
			getContext().startActivity(citySelectIntent);
			MobclickAgent.onEvent(getContext(), "HOME-CITY");
			break;
		case R.id.select_keyword_button :
			String keyword = "";
			if(hotelMainSearchViewListener != null) keyword = hotelMainSearchViewListener.getKeyword();
			Intent selectKeywordIntent = new Intent(getContext(), HotelSelectKeywordActivity.class);
			// The keyword picker gets its city from the button text, not from getFindCity.
			selectKeywordIntent.putExtra("HotelSelectKeywordActivity.SelectedCity", getSelectedCity());
			selectKeywordIntent.putExtra("HotelSelectKeywordActivity.SelectedSuggestion", keyword);
			getContext().startActivity(selectKeywordIntent);
			MobclickAgent.onEvent(getContext(), "HOME-SERACH");
			break;
		case R.id.select_price_button :
			// The default price range is start index 0 and end index 5, used only when no listener
			// is set.
			int[] indexs = new int[]{0, 5};
			if(hotelMainSearchViewListener != null) indexs = hotelMainSearchViewListener.getSelectedPriceIndexs();
			Intent priceSliderIntent = new Intent(getContext(), HotelPriceSliderActivity.class);
			priceSliderIntent.putExtra("PriceSliderActivity.StartEndIndex", indexs);
			getContext().startActivity(priceSliderIntent);
			MobclickAgent.onEvent(getContext(), "HOME-PRICE");
			break;
		case R.id.search_button :
			if(hotelMainSearchViewListener != null) hotelMainSearchViewListener.onSearchClicked();
			break;
		}
	}
}
