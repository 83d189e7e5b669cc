/*
 * Shows the plane payment failure screen with a title bar that has a back button and a hotline
 * button. The retry button reopens the order detail screen with the order held by MainApplication,
 * and the cancel button just closes this screen.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

public class PlaneFaildPayActivity extends KxUMActivity {
    private KxTitleView titleView;
    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener rightClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        // Here super.onCreate runs before the layout is set.
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_plane_faild_pay);
        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));

        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("支付失败");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        titleView.setRightButton2Text("客服热线");
        titleView.setRightButton2TextSize(15);
        titleView.setRightButton2TextColor(Color.WHITE);
        titleView.setRightButton2BackgroundResource(R.drawable.btn_select);
        titleView.setRightButton2OnClickListener(rightClickListener);
        
        Button mAgainButton = (Button)findViewById(R.id.again_pay_button);
        mAgainButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is read from MainApplication, the same source the payment screen
                // reads, not from this screen's intent.
                Intent intent = new Intent(PlaneFaildPayActivity.this, PlaneOrderDetailActivity.class);
                intent.putExtra(PlaneOrderDetailActivity.Order, ((MainApplication)app).getOrder());
                startActivity(intent);
                // Finishing replaces this screen with the order detail, so going back does not
                // return here.
                finish();
            }
        });
        
        Button mCancelButton = (Button)findViewById(R.id.cancel_pay_button);
        mCancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
