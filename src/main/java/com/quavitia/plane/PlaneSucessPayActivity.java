package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

/** Shown when the server confirms the order is paid. */
public class PlaneSucessPayActivity extends KxUMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_sucess_pay);
        KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("支付成功");
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        titleView.setLeftButtonOnClickListener(close);
        findViewById(R.id.done).setOnClickListener(close);
        findViewById(R.id.orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaneSucessPayActivity.this, PlaneOrdersActivity.class));
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }
}
