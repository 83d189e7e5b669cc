/*
 * Shows a list of service phone numbers for the code passed in the launching intent and lets the
 * user dial one. onCreate reads the title, the airline flag and the code from the intent extras.
 * It loads either airline or airport phones through the shared database helper and gives them to
 * the list adapter. Tapping a row opens a confirm dialog showing the number, whose dial button
 * starts a tel: intent.
 */
package com.quavitia.plane;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneAirportInfoDatabaseHelper;
import com.quavitia.model.plane.bean.PlanePhone;
import com.quavitia.plane.adapter.PlanePhoneListItemAdapter;

import java.util.ArrayList;

public class PlanePhoneListActivity extends KxUMActivity {
	
	/**
	 * Intent extra keys that a caller uses to pass in the title text, the airline or airport
	 * switch and the lookup code.
	 */
	public final static String TITLE = "title";
	public final static String IS_AIRLINE = "is_airline";
	public final static String AIRPORT_CODE = "airport_code";

    private KxTitleView titleView;
    private ListView mLvResultList;
    private PlanePhoneListItemAdapter mPhoneListItemAdapter;
    
    private boolean isAirline;
    
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_plane_phone_list);
		titleView = (KxTitleView) findViewById(R.id.title_view);
		titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
		titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
		titleView.setTitleTextColor(Color.WHITE);
		titleView.setTitle(getIntent().getStringExtra(TITLE));
		titleView.setLeftButtonOnClickListener(titleLeftClickListener);
		// A missing flag defaults to false, so airport phones are loaded unless the caller asks
		// for airline phones.
		isAirline = getIntent().getBooleanExtra(IS_AIRLINE, false);
		final String code = getIntent().getStringExtra(AIRPORT_CODE);
		super.onCreate(savedInstanceState);
		
		mLvResultList = (ListView) findViewById(R.id.ListViewResultList);
		mLvResultList.setOnItemClickListener(resultListItemClickListener);
		mPhoneListItemAdapter = new PlanePhoneListItemAdapter(this);
        mLvResultList.setAdapter(mPhoneListItemAdapter);
        
        PlaneAirportInfoDatabaseHelper ahdh = PlaneAirportInfoDatabaseHelper.getInstance(this);
        // The helper is opened, queried and closed inside onCreate, so the whole list is read on
        // the UI thread before the adapter gets it.
        ahdh.open();
        ArrayList<PlanePhone> list = isAirline ? ahdh.getAirportHelpAirlinePhoneWithCode(code) : ahdh.getAirportHelpAirportPhoneWithCode(code);
        ahdh.close();
        mPhoneListItemAdapter.setItems(list);
	}
    
    private AdapterView.OnItemClickListener resultListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	final PlanePhone p = mPhoneListItemAdapter.getItem(position);
            AlertDialog dlg = new AlertDialog.Builder(PlanePhoneListActivity.this).create();
            // The area and its hyphen appear only when the area is non-empty: area 010 with number
            // 1234567 shows as 010-1234567, and an empty area shows just 1234567.
            dlg.setMessage("拨打服务电话：" + (Tools.isEmpty(p.mArea)?"":p.mArea + "-") + p.mNumber);
            dlg.setButton("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike the message, the URI joins area and number with no separator, so the
                    // example above becomes tel:0101234567.
                    Intent call = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("tel:" + p.mArea + p.mNumber));
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                }
            });
            // This listener does nothing; pressing an AlertDialog button already dismisses the
            // dialog.
            dlg.setButton2("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dlg.show();
        }
    };
    
}
