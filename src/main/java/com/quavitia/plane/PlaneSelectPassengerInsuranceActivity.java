/*
 * Offers two choices, no insurance (0) and insurance (1), and returns the pick under
 * SELECTED_Insurance. The incoming value, defaulting to 1, decides which check image starts on. A
 * click flips both images, sets RESULT_OK with the chosen index, and closes with the animation.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlaneSelectPassengerInsuranceActivity extends KxUMActivity {

	/**
	 * Extra key used both for the incoming current choice and for the returned one.
	 */
	public final static String SELECTED_Insurance = "selected_Insurance";

	private ImageView noInsuranceCheck;
	
	private ImageView insuranceCheck;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plane_select_passenger_insurance);
        // The male_button and male_check views stand for no insurance (0); the famale ones stand
        // for insurance (1).
        Button  noInsuranceButton = (Button)findViewById(R.id.male_button);
        Button  insuranceButton = (Button)findViewById(R.id.famale_button);
        noInsuranceCheck = (ImageView)findViewById(R.id.male_check);
        insuranceCheck = (ImageView)findViewById(R.id.famale_check);

        // The default of 1 preselects insurance unless the caller passes 0; any other value leaves
        // both check images off.
        int selectInsurance = this.getIntent().getIntExtra(SELECTED_Insurance, 1);
        
        noInsuranceCheck.setBackgroundResource(selectInsurance == 0 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
        insuranceCheck.setBackgroundResource(selectInsurance == 1 ? R.drawable.plane_btn_check_on : R.drawable.plane_btn_check_off);
        
        noInsuranceButton.setOnClickListener(clickListener);
        insuranceButton.setOnClickListener(clickListener);

    } 
	
	
	/**
	 * No setResult is called here, so by Android's default the caller receives RESULT_CANCELED.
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

			switch(v.getId()) {
			case R.id.male_button:
				noInsuranceCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				insuranceCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				data.putExtra(SELECTED_Insurance, 0);
        		PlaneSelectPassengerInsuranceActivity.this.setResult(RESULT_OK,data);
				break;
			case R.id.famale_button:
				noInsuranceCheck.setBackgroundResource(R.drawable.plane_btn_check_off);
				insuranceCheck.setBackgroundResource(R.drawable.plane_btn_check_on);
				data.putExtra(SELECTED_Insurance, 1);
				PlaneSelectPassengerInsuranceActivity.this.setResult(RESULT_OK,data);
				break;
			}
			// Runs after either case, so one tap both records the choice and closes the screen.
			PlaneSelectPassengerInsuranceActivity.this.finish();
            overridePendingTransition(R.anim.plane_input_activity_close_enter, 
                    R.anim.plane_input_activity_close_exit);
        }
	};
	
    
}
