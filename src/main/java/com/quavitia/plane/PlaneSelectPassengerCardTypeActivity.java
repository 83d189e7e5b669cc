/*
 * Lets the user pick one of seven identity document types and returns it as an int from 0 to 6
 * under SELECTED_TYPE. onCreate labels the seven buttons and routes all of them to one click
 * listener. It then turns on the check image whose index equals the incoming SELECTED_TYPE,
 * defaulting to 0 when the caller sent none. The listener maps the clicked button's id to its
 * index, sets RESULT_OK, and finishes with the close animation. close finishes the same way but
 * sets no result.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlaneSelectPassengerCardTypeActivity extends KxUMActivity {

	/**
	 * Extra key used in both directions: the caller's current type comes in under it, and the
	 * chosen type goes out under it. Indices follow the button order, from 0 for the ident button
	 * to 6 for other.
	 */
	public final static String SELECTED_TYPE = "selected_type";

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plane_select_passenger_card_type);

        Button cardTypeIdent = (Button)findViewById(R.id.card_type_ident);
        Button cardTypePassport = (Button)findViewById(R.id.card_type_passport);
        Button cardTypeHkamp = (Button)findViewById(R.id.card_type_hkamp);
        Button cardTypeMtps = (Button)findViewById(R.id.card_type_mtps);
        Button cardTypeHvps = (Button)findViewById(R.id.card_type_hvps);
        Button cardTypeMilitaryid = (Button)findViewById(R.id.card_type_militaryid);
        Button cardTypeOther = (Button)findViewById(R.id.card_type_other);
        
        cardTypeIdent.setText("身份证");
        cardTypePassport.setText("护照");
        cardTypeHkamp.setText("港澳通行证");
        cardTypeMtps.setText("台胞证");
        cardTypeHvps.setText("回乡证");
        cardTypeMilitaryid.setText("军人证");
        cardTypeOther.setText("其它");
        
        
        cardTypeIdent.setOnClickListener(clickListener);
        cardTypePassport.setOnClickListener(clickListener);
        cardTypeHkamp.setOnClickListener(clickListener);
        cardTypeMtps.setOnClickListener(clickListener);
        cardTypeHvps.setOnClickListener(clickListener);
        cardTypeMilitaryid.setOnClickListener(clickListener);
        cardTypeOther.setOnClickListener(clickListener);

        
        ImageView cardTypeIdentCheck = (ImageView)findViewById(R.id.card_type_ident_check);
        ImageView cardTypePassportCheck = (ImageView)findViewById(R.id.card_type_passport_check);
        ImageView cardTypeHkampCheck = (ImageView)findViewById(R.id.card_type_hkamp_check);
        ImageView cardTypeMtpsCheck = (ImageView)findViewById(R.id.card_type_mtps_check);
        ImageView cardTypeHvpsCheck = (ImageView)findViewById(R.id.card_type_hvps_check);
        ImageView cardTypeMilitaryidCheck = (ImageView)findViewById(R.id.card_type_militaryid_check);
        ImageView cardTypeOtherCheck = (ImageView)findViewById(R.id.card_type_other_check);
        
        // The default of 0 checks the first button when no extra is given; a value outside 0 to 6
        // leaves every check image off.
        int selectedType = this.getIntent().getIntExtra(SELECTED_TYPE, 0);

		// Each check image is compared against its own index, so exactly one is on for any value
		// from 0 to 6.
		cardTypeIdentCheck.setBackgroundResource(
				selectedType == 0 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypePassportCheck.setBackgroundResource(
				selectedType == 1 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypeHkampCheck.setBackgroundResource(
				selectedType == 2 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypeMtpsCheck.setBackgroundResource(
				selectedType == 3 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypeHvpsCheck.setBackgroundResource(
				selectedType == 4 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypeMilitaryidCheck.setBackgroundResource(
				selectedType == 5 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
		cardTypeOtherCheck.setBackgroundResource(
				selectedType == 6 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);

        if (savedInstanceState != null) {
            // The activity is being re-created. Close it immediately
            finish();
            // Play the close animation
            overridePendingTransition(R.anim.plane_input_activity_close_enter, 
                                      R.anim.plane_input_activity_close_exit);
        }
        
    } 
	
	
	/**
	 * No setResult is called here, so by Android's default the caller receives RESULT_CANCELED
	 * with no data.
	 */
	public void close(View v) {
        finish();
        overridePendingTransition(R.anim.plane_input_activity_close_enter, 
                                  R.anim.plane_input_activity_close_exit);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        	Intent data = new Intent();
			// A fresh Intent is built per click, and the case matching the clicked id stores that
			// button's index before setResult.
			switch(v.getId()) {
    			case R.id.card_type_ident:
    				//身份证
    				data.putExtra(SELECTED_TYPE, 0);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_passport:
    				//护照
    				data.putExtra(SELECTED_TYPE, 1);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_hkamp:
    				//港澳通行证
    				data.putExtra(SELECTED_TYPE, 2);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_mtps:
    				//台胞证
    				data.putExtra(SELECTED_TYPE, 3);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_hvps:
    				//回乡证
    				data.putExtra(SELECTED_TYPE, 4);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_militaryid:
    				//军人证
    				data.putExtra(SELECTED_TYPE, 5);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
    			case R.id.card_type_other:
    				// Index 6 belongs to the button labelled 其它, the last option.
    				data.putExtra(SELECTED_TYPE, 6);
            		PlaneSelectPassengerCardTypeActivity.this.setResult(RESULT_OK,data);
    				break;
			}
			// finish and the close animation run after the switch for every click, so any button
			// press ends the screen.
			PlaneSelectPassengerCardTypeActivity.this.finish();
            overridePendingTransition(R.anim.plane_input_activity_close_enter, 
                    R.anim.plane_input_activity_close_exit);
        }
	};
	
    
}
