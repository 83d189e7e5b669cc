/*
 * Shows the saved passengers and contacts as buttons built from the login model's static lists,
 * and opens the edit screens to add or change one. Both lists are rebuilt on create and whenever a
 * broadcast with action "UP" or "UC" arrives while the screen exists. On create it also asks the
 * server for fresh passengers and contacts. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.quavitia.plane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlanePassenger;

/** The user's saved passengers and contacts: add one, or tap one to edit it. */
public class PlaneInfosActivity extends PlaneBaseActivity {

    /**
     * One receiver handles both actions and always rebuilds both lists, whichever action arrived.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateInfos();
        }
    };

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_infos);
        setUpTitleView().setTitle("常用信息");
        findViewById(R.id.add_passenger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaneInfosActivity.this, PlaneEditPassengerActivity.class)
                        .putExtra("title", "新增乘机人"));
            }
        });
        findViewById(R.id.add_contacts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaneInfosActivity.this, PlaneEditContactsActivity.class)
                        .putExtra("title", "新增联系人"));
            }
        });
        super.onCreate(savedInstanceState);
        // Registered before the two requests below are sent.
        IntentFilter filter = new IntentFilter("UP");
        filter.addAction("UC");
        registerReceiver(updateReceiver, filter);
        // Shows the cached lists at once, before any server answer.
        updateInfos();
        ((PlaneLoginActModel) getActModel()).httpPassengers();
        ((PlaneLoginActModel) getActModel()).httpContacts();
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the screen is gone.
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    private Button row(String text, View.OnClickListener listener) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(listener);
        return b;
    }

    private void updateInfos() {
        LinearLayout passengers = (LinearLayout) findViewById(R.id.passengers);
        // Cleared before refilling, so repeated updates do not duplicate rows.
        passengers.removeAllViews();
        for (final PlanePassenger p : PlaneLoginActModel.getPassengers()) {
            passengers.addView(row(p.getName() + "  " + p.getCardtypeString() + " " + p.getCardnum(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each listener captures its own final p, so each row opens the editor
                            // with its own passenger.
                            startActivity(new Intent(PlaneInfosActivity.this, PlaneEditPassengerActivity.class)
                                    .putExtra("title", "编辑乘机人").putExtra("passenger_params", p));
                        }
                    }));
        }
        LinearLayout contacts = (LinearLayout) findViewById(R.id.contacts);
        contacts.removeAllViews();
        for (final PlaneContacts c : PlaneLoginActModel.getContacts()) {
            contacts.addView(row(c.getName() + "  " + c.getPhonenum(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(PlaneInfosActivity.this, PlaneEditContactsActivity.class)
                            .putExtra("title", "编辑联系人").putExtra("CONTACTS_PARAMS", c));
                }
            }));
        }
    }
}
