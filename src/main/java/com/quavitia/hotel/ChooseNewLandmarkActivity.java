/*
 * Lets the user pick one hotel grade or one facility option from a list and hands the choice back
 * to the caller inside a HotelFilter. onCreate reads the mode string and the filter from the
 * launching Intent and picks the option list for that mode. initUI then finds the views, and
 * setOnClickListener fills the adapter with the list and the filter's current title for that mode.
 * A tap on a row copies that row's value and title into the filter, returns it under a
 * mode-specific result code and closes the screen; the return button closes it with no result set.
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

import com.quavitia.hotel.adapter.PriceListGuoLvAdapter;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.NewLandmark;
import com.quavitia.hotel.util.LandmarkSp;
import com.dalritec.libs.util.SclTools;

import java.util.List;

/***
 * 
 * 星级、设施选择
 */
public class ChooseNewLandmarkActivity extends HomeSubmitLogActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	 /**
	  * Result codes passed to setResult: the caller tells a grade pick (8001) from a facility pick
	  * (8006) by these codes rather than by RESULT_OK.
	  */
	 public final static int NEWLANDMARK_GRADE =8001;
	 public final static int NEWLANDMARK_FACILITIES=8006;
	private ListView mPriceList;
	private String flag;
	private TextView mHeadNameText;
	private HotelFilter mHotelFilter;
	private String headName;
	private Button mReturnButton;
	private PriceListGuoLvAdapter mPriceListGuoLvAdapter;
	private List<NewLandmark> choices;
	/**
	 * Title of the filter's current grade or facility, given to the adapter together with the
	 * list; it stays null when the mode is neither.
	 */
	private String lastChoose;
	private TheApplication mApplication;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_price_activity);
		mApplication=(TheApplication) getApplication();
		// Adds this screen to the application's shared activity list; the class-name check
		// compares against QueryHotelActivity, which this class is not.
		List<Activity> mListActivity=mApplication.getActivityList();
		if(!this.getClass().getName().equals(QueryHotelActivity.class.getName())){
			mListActivity.add(this);
		}
		flag=getIntent().getStringExtra("flag_from");
		// The filter is used in setOnClickListener and onItemClick without a null check, so the
		// launcher must put a HotelFilter under this key.
		mHotelFilter=getIntent().getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
		// flag_from chooses the option list, "grade" or "facilities". Any other value leaves
		// choices unset, and onItemClick then finishes without setting a result.
		if(!SclTools.isEmpty(flag)){
			if(flag.equals("grade")){
				choices=LandmarkSp.getHotelGradeList();
			}else if(flag.equals("facilities")){
				choices=LandmarkSp.getFacilityList();
			}
		}
		headName=getIntent().getStringExtra(QueryHotelActivity.HEAD_TITLE);
		mPriceListGuoLvAdapter=new PriceListGuoLvAdapter(mApplication);
		// initUI must run before setOnClickListener, because the latter uses mPriceList and
		// mHeadNameText, which initUI looks up.
		initUI();
		setOnClickListener();
		
	}
	
	private void initUI() {
		findViewById(R.id.left_button).setVisibility(View.GONE);
		findViewById(R.id.right_button).setVisibility(View.GONE);
		mReturnButton =(Button) findViewById(R.id.return_button);
		mPriceList=(ListView) findViewById(R.id.price_list);
		mHeadNameText=(TextView)findViewById(R.id.text_title);
		mReturnButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_return));
		
	}

	private void setOnClickListener() {
		mPriceList.setOnItemClickListener(this);
		mReturnButton.setOnClickListener(this);
		if(!SclTools.isEmpty(flag)&&flag.equals("grade")){
			// The filter's text field is used here, not the grade code, because onItemClick stores
			// the row title in it; reopening after picking a row titled T passes T as the last
			// choice.
			lastChoose=mHotelFilter.getGradeValue();
		}else if(!SclTools.isEmpty(flag)&&flag.equals("facilities")){
			lastChoose=mHotelFilter.getServingsValue();
		}
		mPriceListGuoLvAdapter.setItems(choices, lastChoose);
		mPriceList.setAdapter(mPriceListGuoLvAdapter);
		mHeadNameText.setText(headName);
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(null!=mPriceListGuoLvAdapter){
			// The row is marked checked before its item is read, and the activity finishes right
			// after.
			mPriceListGuoLvAdapter.updateChecked(position, true);
			NewLandmark landmark=mPriceListGuoLvAdapter.getItem(position);
			Intent intent=new Intent();
			if(!SclTools.isEmpty(flag)&&flag.equals("grade")){
				if(null!=landmark){
					// The code value goes into grade and the title into gradeValue; the title is
					// what setOnClickListener passes back to the adapter next time.
					mHotelFilter.setGrade(landmark.getValue());
					mHotelFilter.setGradeValue(landmark.getTitle());
				}
				intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
				setResult(NEWLANDMARK_GRADE, intent);
			}else if(!SclTools.isEmpty(flag)&&flag.equals("facilities")){
				if(null!=landmark){
					// Same split as for grade: servings gets the value, servingsValue the title
					// shown as the current choice.
					mHotelFilter.setServings(landmark.getValue());
					mHotelFilter.setServingsValue(landmark.getTitle());
				}
				intent.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, mHotelFilter);
				setResult(NEWLANDMARK_FACILITIES, intent);
			}
			finish();
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the return button is handled, and it finishes without calling setResult.
		switch (v.getId()) {
		case R.id.return_button:
			finish();
			break;
		

		default:
			break;
		}
	}
	
}
