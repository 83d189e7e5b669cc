/*
 * Shows the passengers stored in MainApplication as a multi-select list and returns the chosen
 * ones to the caller. selectedPassengers starts from the caller's list and grows when the edit
 * screen returns a passenger under "P". It is also resynced to the adapter's selection in
 * onSelectedPassenger. updatePassengers rebuilds the rows from MainApplication each time and
 * passes selectedPassengers along so the adapter can mark them. Adding and editing both open
 * PlaneEditPassengerActivity with request code 1081, forwarding the insurance type and departure
 * time from this activity's own intent. A "UP" broadcast triggers a rebuild, and the confirm
 * button returns the adapter's selection under "PS".
 */
package com.quavitia.plane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneSelectPassenger;
import com.quavitia.plane.adapter.PlaneSelectPassengerListItemAdapter;

import java.util.ArrayList;

public class PlaneSelectPassengerActivity 
	extends KxActivity 
	implements PlaneSelectPassengerListItemAdapter.SelectedPassengerListener {

	/**
	 * Passed on to the edit screen unchanged.
	 */
	public final static String FLIGHT_DEPART_TIME_PARAMS = "flight_depart_time_params";

	/**
	 * Key for the caller's preselected passengers, read as a Parcelable ArrayList.
	 */
	public final static String SELECTED_PASSENGER_PARAMS = "selected_passenger_params";

	/**
	 * Key for an int insurance type. It is forwarded to the edit screen as -1 when the caller set
	 * none.
	 */
	public final static String COMMIT_InsuranceType = "COMMIT_InsuranceType";
	//标题
	private KxTitleView titleView;

	//标题左按钮时间
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaneSelectPassengerActivity.this.finish();
		}
	};
	//标题右按钮时间
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        	// The caller receives the adapter's selection, not selectedPassengers.
        	ArrayList<PlanePassenger> tmp = PlaneSelectPassengerActivity.this.selectPassengerListItemAdapter.getSelectedPassengers();

        	Intent data = new Intent();
        	data.putExtra("PS",tmp);
    		PlaneSelectPassengerActivity.this.setResult(RESULT_OK,data);
        	
        	PlaneSelectPassengerActivity.this.finish();
        }
	};

	/**
	 * Selection kept across list rebuilds and handed to the adapter each time; it may be null
	 * until first needed.
	 */
	private ArrayList<PlanePassenger> selectedPassengers;

	//展示数据
	private ListView resultList;
	private ImageView footer;
	//适配
	private PlaneSelectPassengerListItemAdapter selectPassengerListItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	setContentView(R.layout.activity_plane_select_passenger);

    	titleView = (KxTitleView)findViewById(R.id.title_view);
    	titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
    	titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
    	titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
    	titleView.setTitleTextColor(Color.WHITE);
    	titleView.setTitle("选择乘机人");
    	titleView.setLeftButtonOnClickListener(titleLeftClickListener);
    	titleView.setRightButton2Text("  确认  ");
    	titleView.setRightButton2TextSize(15);
    	titleView.setRightButton2TextColor(Color.WHITE);
    	titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
    	titleView.setRightButton2OnClickListener(rightClickListener);
    	
    	// Null when the caller passed no list. onActivityResult and onSelectedPassenger create one
    	// on demand.
    	selectedPassengers = getIntent().getParcelableArrayListExtra(SELECTED_PASSENGER_PARAMS);

    	resultList = (ListView)findViewById(R.id.result_list);
    	footer = new ImageView(PlaneSelectPassengerActivity.this);
    	footer.setBackgroundColor(Color.LTGRAY);
    	footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));

    	resultList.setOnItemClickListener(listItemClickListener);

    	findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaneSelectPassengerActivity.this, PlaneEditPassengerActivity.class);
			    intent.putExtra("title","新增乘机人");
			    intent.putExtra("commit",true);
			    intent.putExtra(COMMIT_InsuranceType,getIntent().getIntExtra(COMMIT_InsuranceType, -1));
			    // The departure time is forwarded unchanged, and is null if the caller did not
			    // supply it.
			    intent.putExtra(FLIGHT_DEPART_TIME_PARAMS,getIntent().getStringExtra(FLIGHT_DEPART_TIME_PARAMS));
				// Uses the same request code as editPassenger, so onActivityResult treats adds and
				// edits alike.
				PlaneSelectPassengerActivity.this.startActivityForResult(intent, 1081);
			}
		});
    	
    	
    	
        super.onCreate(savedInstanceState);
        
    	updateReceiver = new UpdatePassengerReceiver();
    	// "UP" broadcasts rebuild the list; onDestroy unregisters this receiver.
    	registerReceiver(updateReceiver, new IntentFilter("UP"));
        
        //适配
		selectPassengerListItemAdapter = new PlaneSelectPassengerListItemAdapter(PlaneSelectPassengerActivity.this);
		selectPassengerListItemAdapter.setSelectedPassengerListener(this);

		resultList.setAdapter(selectPassengerListItemAdapter);
		resultList.addFooterView(footer);

		// First fill of the list; it has to come after the adapter exists, because
		// updatePassengers calls into it.
		updatePassengers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	if (requestCode == 1081 
    			&& resultCode == RESULT_OK 
    			&& data != null) {
    			
 			// The edit screen's result carries a single passenger under "P", unlike the "PS" list
 			// this screen returns.
 			PlanePassenger p = data.getParcelableExtra("P");
 			
 			if (selectedPassengers == null) {
				selectedPassengers = new ArrayList<PlanePassenger>();
			}
			
			// indexOf relies on PlanePassenger.equals. On a match the held object is kept and only
			// its insurance count is copied, so its other fields stay as they were. Example: a
			// held passenger with count 0 plus an equal returned one with count 2 leaves the held
			// entry at 2.
			int i = selectedPassengers.indexOf(p);
			if (i == -1) {
	 			//设置为已选择
	 			selectedPassengers.add(p);
			} else {
				PlanePassenger hp = selectedPassengers.get(i);
				hp.setSelectinsurancecount(p.getSelectinsurancecount());
			}
			
			// Rebuilds the rows and reapplies selectedPassengers so the added or updated passenger
			// shows as selected.
			updatePassengers();
    	}
    }
    
    private UpdatePassengerReceiver updateReceiver;
    
    @Override
    protected void onDestroy() {

        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
    
    private class UpdatePassengerReceiver extends BroadcastReceiver {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			updatePassengers();
		}
    }

    
    /**
     * Rebuilds the rows from the application-wide passenger list on every call. selectedPassengers
     * is passed along so the adapter can mark those entries.
     */
    private void updatePassengers() {
		MainApplication app = (MainApplication) PlaneSelectPassengerActivity.this.app;

		ArrayList<PlaneSelectPassenger> tmp = new ArrayList<PlaneSelectPassenger>();
		
		for (PlanePassenger p : app.getPassengers()) {
			tmp.add(new PlaneSelectPassenger(p));
		}
		
		selectPassengerListItemAdapter.setItems(tmp, selectedPassengers);
    }

    //展示 列表时间
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			//获得乘机人
			PlanePassenger p = selectPassengerListItemAdapter.getItem(pos);
			// Tapping a row opens that passenger for editing rather than toggling it.
			editPassenger(p);
		}
	};

	
	private void editPassenger(PlanePassenger passenger) {
	    Intent intent = new Intent(this, PlaneEditPassengerActivity.class);
	    intent.putExtra("title","编辑乘机人");
	    intent.putExtra("commit",true);
	    intent.putExtra(COMMIT_InsuranceType,getIntent().getIntExtra(COMMIT_InsuranceType, -1));
	    // Only edits carry "passenger_params"; the add button's intent omits it.
	    intent.putExtra("passenger_params", passenger);
	    intent.putExtra(FLIGHT_DEPART_TIME_PARAMS,getIntent().getStringExtra(FLIGHT_DEPART_TIME_PARAMS));
		PlaneSelectPassengerActivity.this.startActivityForResult(intent, 1081);
	}


	@Override
	public void onSelectedPassenger(ArrayList<PlanePassenger> passengers) {
		// passengers is the adapter's whole selection: those missing from it are dropped from
		// selectedPassengers, and the kept ones stay the same objects.
		if (selectedPassengers == null) {
			selectedPassengers = new ArrayList<PlanePassenger>();
		}
		// retainAll runs first, then only passengers not already held are appended. Example: held
		// [A, B] and passengers [B, C] give [B] after retainAll, then C is appended, giving [B, C]
		// with B still the held object.
		selectedPassengers.retainAll(passengers);
		ArrayList<PlanePassenger> adds = new ArrayList<PlanePassenger>();
		
		for (PlanePassenger p : passengers) {
			if (!selectedPassengers.contains(p)) {
				adds.add(p);
			}
		}
		
		for (PlanePassenger p : adds) {
			selectedPassengers.add(p);
		}
		
	}
}
