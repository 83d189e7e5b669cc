/*
 * Edits a PlanePassenger in a form. The type is switched in place, while card type and insurance
 * come from picker screens whose results land in onActivityResult. updateButtons redraws the three
 * buttons from the passenger after each change. In a booking ("commit") the delete button is
 * hidden, and the insurance button shows only when COMMIT_InsuranceType is above 0. Saving checks
 * the name and card number, sends add or update and returns the passenger under "P"; delete sends
 * a delete request and closes with no result.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlanePassenger;

/**
 * Adds or edits a passenger (extra "passenger_params" when editing): name, adult or child, card
 * type and number, and in a booking ("commit") the insurance when the agent offers one
 * ("COMMIT_InsuranceType" above 0). The passenger is saved, then returned under "P".
 */
public class PlaneEditPassengerActivity extends PlaneBaseActivity {

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    private static final int REQUEST_CARD_TYPE = 1;
    private static final int REQUEST_INSURANCE = 2;
    private PlanePassenger passenger;
    private boolean editing;

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_edit_passenger);
        setUpTitleView().setTitle(getIntent().getStringExtra("title"));
        passenger = getIntent().getParcelableExtra("passenger_params");
        // True when a passenger came in the intent. A new passenger starts as an adult with card
        // type 0 and no insurance.
        editing = passenger != null;
        if (!editing) {
            passenger = new PlanePassenger();
        }
        boolean commit = getIntent().getBooleanExtra("commit", false);
        // A missing COMMIT_InsuranceType reads as -1, so the insurance button stays hidden unless
        // the offer has insurance. A value of 0 hides it too.
        findViewById(R.id.insurance).setVisibility(
                commit && getIntent().getIntExtra(PlaneSelectPassengerActivity.COMMIT_InsuranceType, -1) > 0 ? View.VISIBLE : View.GONE);
        // Delete is shown only for an existing passenger outside a booking.
        findViewById(R.id.delete).setVisibility(editing && !commit ? View.VISIBLE : View.GONE);
        ((EditText) findViewById(R.id.name)).setText(passenger.getName());
        ((EditText) findViewById(R.id.card_num)).setText(passenger.getCardnum());
        updateButtons();

        findViewById(R.id.name_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PlaneEditPassengerActivity.this, PlanePassengerNameTipActivity.class));
            }
        });
        findViewById(R.id.passenger_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between adult 0 and child 1. Any other type becomes adult 0.
                passenger.setType(passenger.isAdult() ? 1 : 0);
                updateButtons();
            }
        });
        findViewById(R.id.card_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaneEditPassengerActivity.this, PlaneSelectPassengerCardTypeActivity.class);
                // The current card type is passed so the picker can mark it.
                intent.putExtra(PlaneSelectPassengerCardTypeActivity.SELECTED_TYPE, passenger.getCardtype());
                startActivityForResult(intent, REQUEST_CARD_TYPE);
            }
        });
        findViewById(R.id.insurance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaneEditPassengerActivity.this, PlaneSelectPassengerInsuranceActivity.class);
                // Passes 1 when any insurance is chosen and 0 otherwise, not the count itself.
                intent.putExtra(PlaneSelectPassengerInsuranceActivity.SELECTED_Insurance,
                        passenger.getSelectinsurancecount() > 0 ? 1 : 0);
                startActivityForResult(intent, REQUEST_INSURANCE);
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlaneLoginActModel) getActModel()).httpSavePassenger(passenger, "delete");
                // Closes without setResult, so the caller gets RESULT_CANCELED and no passenger.
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * Redraws the type, card type and insurance labels. The insurance button's text is set even
     * when the button is hidden.
     */
    private void updateButtons() {
        ((Button) findViewById(R.id.passenger_type)).setText(passenger.isAdult() ? "成人(12岁以上)" : "儿童(2-12岁)");
        ((Button) findViewById(R.id.card_type)).setText(passenger.getCardtypeString());
        ((Button) findViewById(R.id.insurance)).setText(passenger.getSelectInsuranceString());
    }

    private void save() {
        String name = text(R.id.name);
        String cardnum = text(R.id.card_num);
        // Both fields are trimmed, and a missing name is reported before a missing card number.
        if (Tools.isEmpty(name) || Tools.isEmpty(cardnum)) {
            showMessage(Tools.isEmpty(name) ? "请填写乘机人姓名" : "请填写证件号码");
            return;
        }
        passenger.setName(name);
        passenger.setCardnum(cardnum);
        ((PlaneLoginActModel) getActModel()).httpSavePassenger(passenger, editing ? "update" : "add");
        // The result carries the passenger as edited here. It is set right after the request call,
        // without waiting for the reply.
        setResult(RESULT_OK, new Intent().putExtra("P", passenger));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change nothing. A result that lacks its extra sets the card
        // type or insurance count to 0.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CARD_TYPE) {
                passenger.setCardtype(data.getIntExtra(PlaneSelectPassengerCardTypeActivity.SELECTED_TYPE, 0));
            } else if (requestCode == REQUEST_INSURANCE) {
                passenger.setSelectinsurancecount(data.getIntExtra(PlaneSelectPassengerInsuranceActivity.SELECTED_Insurance, 0));
            }
            updateButtons();
        }
    }
}
