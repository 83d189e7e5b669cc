/*
 * Offers two buttons after payment, and both close the screen. The orders button first opens the
 * orders list, so closing leaves that list on top. As on the other plane screens, the layout and
 * listeners are set before super.onCreate.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavitia.hotel.R;

/** Shown when the server confirms the order is paid. */
public class PlaneSucessPayActivity extends PlaneBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_sucess_pay);
        setUpTitleView().setTitle("支付成功");
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.orders).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started before finish, so the orders screen takes this screen's place.
                startActivity(new Intent(PlaneSucessPayActivity.this, PlaneOrdersActivity.class));
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }
}
