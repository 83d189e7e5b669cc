/*
 * Shows the contacts stored in MainApplication as a list and returns the chosen one to the caller.
 * onCreate sets up the title bar and reads the incoming selection into selectedContacts. It then
 * registers a receiver for "UC" broadcasts and creates the adapter. updateContacts wraps each
 * PlaneContacts in a PlaneSelectContacts and hands that list, plus selectedContacts, to the
 * adapter. The add button and row taps open PlaneEditContactsActivity with request codes 1081 and
 * 1082, and a contact returned under "C" replaces the selection. The confirm button sends the
 * adapter's current selection back under "C".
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
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;
import com.quavitia.plane.adapter.PlaneSelectContactsListItemAdapter;

import java.util.ArrayList;

/**
 * 选择联系人
 */
public class PlaneSelectContactsActivity 
	extends KxActivity 
	implements PlaneSelectContactsListItemAdapter.SelectedContactsListener {

	/**
	 * Intent extra key under which the caller passes the contact to preselect; onCreate reads it
	 * as a Parcelable.
	 */
	public final static String SELECTED_CONTACTS_PARAMS = "selected_contacts_params";

	//标题
	private KxTitleView titleView;
	//标题左按钮时间
	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			PlaneSelectContactsActivity.this.finish();
		}
	};
	//标题右按钮时间
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        	// The result is read from the adapter, not from selectedContacts, so whatever the
        	// adapter currently holds as selected is what the caller receives.
        	PlaneContacts tmp = PlaneSelectContactsActivity.this.selectContactsListItemAdapter.getSelectedContacts();

        	Intent data = new Intent();
    		// Stored under "C", the same key onActivityResult reads from the edit screen's result.
    		data.putExtra("C",tmp);
    		PlaneSelectContactsActivity.this.setResult(RESULT_OK,data);
        	
        	PlaneSelectContactsActivity.this.finish();
        }
	};

	/**
	 * Contact to mark as selected. It starts from the intent extra, which is null if absent, and
	 * is replaced by any contact the edit screen returns.
	 */
	private PlaneContacts selectedContacts;

	//展示数据
	private ListView resultList;
	private ImageView footer;
	//适配
	private PlaneSelectContactsListItemAdapter selectContactsListItemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    	setContentView(R.layout.activity_plane_select_contacts);

    	titleView = (KxTitleView)findViewById(R.id.title_view);
    	titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
    	titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
    	titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
    	titleView.setTitleTextColor(Color.WHITE);
    	titleView.setTitle("选择联系人");
    	titleView.setLeftButtonOnClickListener(titleLeftClickListener);
    	titleView.setRightButton2Text("  确认  ");
    	titleView.setRightButton2TextSize(15);
    	titleView.setRightButton2TextColor(Color.WHITE);
    	titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
    	titleView.setRightButton2OnClickListener(rightClickListener);
    	
    	selectedContacts = getIntent().getParcelableExtra(SELECTED_CONTACTS_PARAMS);

    	resultList = (ListView)findViewById(R.id.result_list);
    	footer = new ImageView(PlaneSelectContactsActivity.this);
    	footer.setBackgroundColor(Color.LTGRAY);
    	// The footer is a light grey strip one pixel high, drawn under the last row as a closing
    	// divider line.
    	footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));

    	resultList.setOnItemClickListener(listItemClickListener);

    	findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlaneSelectContactsActivity.this, PlaneEditContactsActivity.class);
			    intent.putExtra("title", "新增联系人");
				// Request code 1081 marks an add, so onActivityResult can tell it apart from an
				// edit (1082).
				PlaneSelectContactsActivity.this.startActivityForResult(intent, 1081);
			}
		});
    	
    	
    	
        super.onCreate(savedInstanceState);
        
    	updateReceiver = new UpdateContactsReceiver();
    	// Any broadcast with action "UC" rebuilds the list from MainApplication; onDestroy
    	// unregisters this receiver.
    	registerReceiver(updateReceiver, new IntentFilter("UC"));
        
        //适配
		selectContactsListItemAdapter = new PlaneSelectContactsListItemAdapter(PlaneSelectContactsActivity.this);
		selectContactsListItemAdapter.setSelectedContactsListener(this);

		resultList.setAdapter(selectContactsListItemAdapter);
		resultList.addFooterView(footer);

		// First fill of the list; it has to come after the adapter is created, because
		// updateContacts calls into the adapter.
		updateContacts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Both request codes are handled the same way. A returned contact becomes the selection;
    	// if "C" is missing, the old selection is kept and still re-sent to the adapter.
    	if (requestCode == 1081 
    			&& resultCode == RESULT_OK 
    			&& data != null) {
    			
 			PlaneContacts p = data.getParcelableExtra("C");
 			
			if (p != null) {
				this.selectedContacts = p;
			}
			
			selectContactsListItemAdapter.setSelectedContacts(selectedContacts);
    	} else if (requestCode == 1082 
    			&& resultCode == RESULT_OK 
    			&& data != null) {
    		PlaneContacts p = data.getParcelableExtra("C");
 			
			if (p != null) {
				this.selectedContacts = p;
			}
			
			selectContactsListItemAdapter.setSelectedContacts(selectedContacts);
    	}
    }
    
    private UpdateContactsReceiver updateReceiver;
    
    @Override
    protected void onDestroy() {

        // Pairs with registerReceiver in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }
    
    private class UpdateContactsReceiver extends BroadcastReceiver {
    	
		@Override
		public void onReceive(Context context, Intent intent) {
			
			updateContacts();
		}
    }

    
    /**
     * Rebuilds the rows from the application-wide contact list on every call, so changes reported
     * by a "UC" broadcast show up here. selectedContacts is passed along so the adapter can mark
     * it.
     */
    private void updateContacts() {
		MainApplication app = (MainApplication) PlaneSelectContactsActivity.this.app;

		ArrayList<PlaneSelectContacts> tmp = new ArrayList<PlaneSelectContacts>();
		
		for (PlaneContacts p : app.getContacts()) {
			tmp.add(new PlaneSelectContacts(p));
		}
		
		selectContactsListItemAdapter.setItems(tmp, selectedContacts);
    }

    //展示 列表时间
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
			//获得联系人
			PlaneContacts p = selectContactsListItemAdapter.getItem(pos);
			// Tapping a row opens that contact for editing rather than selecting it.
			editContacts(p);
		}
	};

	
	private void editContacts(PlaneContacts contacts) {
		
	  	Intent intent = new Intent(this, PlaneEditContactsActivity.class);
	    intent.putExtra("title","编辑联系人");
	    intent.putExtra("CONTACTS_PARAMS", contacts);
		// Code 1082 routes the edited contact back to the second branch of onActivityResult.
		PlaneSelectContactsActivity.this.startActivityForResult(intent, 1082);
	}

	
    @Override
	public void onSelectedContacts(PlaneContacts contacts) {
	}
}
