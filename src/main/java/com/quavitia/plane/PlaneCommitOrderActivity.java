/*
 * Drives the screen where a plane order is filled in and submitted: the user picks passengers, a
 * contact person and optionally a delivery receiver, sees a live price breakdown and then submits.
 * All order state lives in PlaneCommitOrderActModel, and this activity only mirrors it into views
 * and writes user input back into it. Child screens return passengers, contacts and region choices
 * through onActivityResult, keyed by request code, and each result is followed by a view refresh.
 * Pressing submit sets isClickedCommitButton, which makes the model's flight price check callbacks
 * show the load dialog and commit the order once the check completes.
 */
package com.quavitia.plane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.query.QueryResult;
import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxPriceView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneCommitOrderActModel;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneOrder;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneReceiver;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneShowPassengerItemView;

import java.util.ArrayList;

/**
 * Listens to its own check boxes, and to the model's price check and commit callbacks, which drive
 * the loading dialog and the move to the order detail screen.
 */
public class PlaneCommitOrderActivity extends KxActivity implements
        CompoundButton.OnCheckedChangeListener,
        PlaneCommitOrderActModel.PlaneCommitOrderActModelListener {

    /**
     * Intent extra key for the Parcelable flight; onCreate reads it and hands it to the model.
     */
    public static final String Flight = "PlaneCommitOrderActivity.Flight";
    /**
     * Intent extra key for the Parcelable Ota; onCreate reads it and hands it to the model and the
     * header view.
     */
    public static final String Ota = "PlaneCommitOrderActivity.Ota";
    private PlaneFlightBaseInfoView flightBaseInfoView;

    @Override
    protected KxActModel onCreateActModel() {
        // The model is built from the application object, and every handler below reaches it again
        // through getActModel().
        return new PlaneCommitOrderActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        // Runs whenever the model asks for a refresh, so every view here must be rebuilt only from
        // model state.
        super.onUpdateViewsWithActModel(model);
        PlaneCommitOrderActModel omodel = (PlaneCommitOrderActModel) getActModel();
        // INVISIBLE keeps the select button's space in the layout, while the discount tip below
        // uses GONE and collapses.
        findViewById(R.id.passenger_select).setVisibility(
                omodel.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.contacts_select_root).setVisibility(
                omodel.canShowSelectContacts() ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.is_dis_tip).setVisibility(omodel.isDisFlight() ? View.VISIBLE : View.GONE);

        // Receivers must be refreshed before passengers: updateReceivers sets the receiver's
        // express amount, and updatePassengers then recomputes the total that includes it.
        updateContacts();
        updateReceivers();
        updatePassengers();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_commit_order);
        flightBaseInfoView = (PlaneFlightBaseInfoView) findViewById(R.id.base_info_view);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlaneCommitOrderActivity.this.finish();
            }
        });

        // Cleared so the price check started at the end of onCreate neither shows the load dialog
        // nor commits; only a tap on submit sets it.
        isClickedCommitButton = false;
        ok = (PlaneArrowButton) findViewById(R.id.ok);
        ok.setText("提交订单");
        ok.setOnClickListener(okClickListener);

        orderPriceDetailRoot = (RelativeLayout) findViewById(R.id.order_price_detail_root);
        orderPriceDetails = (LinearLayout) findViewById(R.id.order_price_detail);
        // The price breakdown panel starts hidden and is filled only when it is shown.
        orderPriceDetailRoot.setVisibility(View.INVISIBLE);
        findViewById(R.id.order_price_detail_open)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping this control always hides the panel, whatever its current state.
                        orderPriceDetailRoot.setVisibility(View.INVISIBLE);
                    }
                });
        findViewById(R.id.price_detail_show)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles the panel, rebuilding its rows just before it is shown so they
                        // reflect the current passengers and receiver.
                        if (orderPriceDetailRoot.getVisibility() == View.INVISIBLE) {
                            updateOrderPriceDetails();
                            orderPriceDetailRoot.setVisibility(View.VISIBLE);
                        } else {
                            orderPriceDetailRoot.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        receiverPrice = (KxPriceView) findViewById(R.id.receiver_price);
        receiverPrice.setTextBold(false);
        receiverPrice.setColor(0xFFF37709);
        receiverPrice.setPriceSize(21);
        orderPrice = (KxPriceView) findViewById(R.id.order_price);
        orderPrice.setTextBold(false);
        orderPrice.setColor(0xFFF37709);
        orderPrice.setPriceSize(27);

        // super.onCreate updates the views from the model (updateReceivers and the price details),
        // so receiverPrice and orderPrice are assigned above.
        super.onCreate(savedInstanceState);

        // The listener is registered before any request below is sent, so the price check and
        // commit callbacks reach this activity.
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        model.setPlaneCommitOrderActModelListener(this);

        // The flight must be in the model before the header view reads it back and before any
        // listener uses model.getFlight().getDate().
        model.setFlight(getIntent().getParcelableExtra(Flight));
        model.setOta(getIntent().getParcelableExtra(Ota));
        flightBaseInfoView.setFlight(model.getFlight(), true);
        flightBaseInfoView.setOta(model.getOta());

        ((CheckBox) findViewById(R.id.is_receiver)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.is_save)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.is_save)).setChecked(model.isSaveOrderInfo());
        findViewById(R.id.passenger_select).setOnClickListener(selectPassengerClickListener);
        findViewById(R.id.passenger_add).setOnClickListener(addPassengerClickListener);
        findViewById(R.id.contacts_select).setOnClickListener(selectContactsClickListener);
        findViewById(R.id.receiver_ssq_input).setOnClickListener(ssqClickListener);

        // Starts the passenger, contacts and price check requests; because isClickedCommitButton
        // is false here, the price check finishes without committing.
        model.httpPlanePassenger();
        model.httpPlaneContacts();
        model.httpPlaneCheckFlightPrice();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning delivery on or off changes both the receiver form and the total, because the
        // express fee counts only when hasReceiver is true.
        if (buttonView.getId() == R.id.is_receiver) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            model.setHasReceiver(isChecked);
            updateReceivers();
            updatePassengers();
        } else if (buttonView.getId() == R.id.is_save) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            model.setSaveOrderInfo(isChecked);
        }
    }

    /**
     * Each passenger row passes its PlanePassenger through the view tag; a click on a view with no
     * tag is ignored.
     */
    private View.OnClickListener cancelSelectPassengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlanePassenger p = (PlanePassenger) v.getTag();
            if (p != null) {
                PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
                model.cancelSelectPassenger(p);
            }
        }
    };

    /**
     * Opens the passenger editor for an existing passenger under request 1083; onActivityResult
     * then puts the edited passenger back at the same list position.
     */
    private View.OnClickListener editSelectPassengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlanePassenger p = (PlanePassenger) v.getTag();
            if (p != null) {
                PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();

                Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneEditPassengerActivity.class);
                intent.putExtra("title", "编辑乘机人");
                intent.putExtra("commit", true);
                intent.putExtra(PlaneSelectPassengerActivity.COMMIT_InsuranceType, model.getOtaInsuranceType());
                intent.putExtra("passenger_params", p);
                intent.putExtra(PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS, model.getFlight().getDate());
                startActivityForResult(intent, 1083);
            }
        }
    };

    /**
     * Opens the multi-select screen under request 1082 with the current selection, and the
     * returned list replaces the model's list completely.
     */
    private View.OnClickListener selectPassengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneSelectPassengerActivity.class);
            intent.putExtra(PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS, model.getFlight().getDate());
            intent.putExtra(PlaneSelectPassengerActivity.SELECTED_PASSENGER_PARAMS, model.getPassengers());
            intent.putExtra(PlaneSelectPassengerActivity.COMMIT_InsuranceType, model.getOtaInsuranceType());
            startActivityForResult(intent, 1082);
        }
    };

    /**
     * Opens the passenger editor for a new passenger under request 1081; the result is appended to
     * the current list.
     */
    private View.OnClickListener addPassengerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneEditPassengerActivity.class);
            intent.putExtra("title", "新增乘机人");
            intent.putExtra("commit", true);
            intent.putExtra(PlaneSelectPassengerActivity.COMMIT_InsuranceType, model.getOtaInsuranceType());
            intent.putExtra(PlaneSelectPassengerActivity.FLIGHT_DEPART_TIME_PARAMS, model.getFlight().getDate());
            startActivityForResult(intent, 1081);
        }
    };

    /**
     * Opens the contact picker under request 2082; the chosen contact also becomes the new
     * receiver in onActivityResult.
     */
    private View.OnClickListener selectContactsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneSelectContactsActivity.class);
            intent.putExtra(PlaneSelectContactsActivity.SELECTED_CONTACTS_PARAMS, model.getContacts());
            startActivityForResult(intent, 2082);
        }
    };

    /**
     * Opens the region picker under request 3081, prefilled with the receiver's current
     * sheng/shi/xian values.
     */
    private View.OnClickListener ssqClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            PlaneReceiver receiver = model.getReceiver();
            Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneSelectSSQActivity.class);
            intent.putExtra("params_sheng", receiver.getAddsheng());
            intent.putExtra("params_shi", receiver.getAddshi());
            intent.putExtra("params_xian", receiver.getAddxian());
            startActivityForResult(intent, 3081);
        }
    };

    /**
     * Rebuilds the passenger rows from scratch each time, so repeated calls never leave duplicate
     * rows, and then refreshes the price panel and total.
     */
    private void updatePassengers() {
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        LinearLayout passengersView = (LinearLayout) findViewById(R.id.passengers);
        passengersView.removeAllViews();
        for (PlanePassenger p : model.getPassengers()) {
            PlaneShowPassengerItemView passengerView = new PlaneShowPassengerItemView(PlaneCommitOrderActivity.this);
            passengerView.setPassenger(p, cancelSelectPassengerClickListener, editSelectPassengerClickListener);
            passengersView.addView(passengerView);
        }
        updateOrderPriceDetails();
    }

    private void updateContacts() {
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        PlaneContacts c = model.getContacts();
        ((EditText) findViewById(R.id.contacts_name_input)).setText(c.getName());
        ((EditText) findViewById(R.id.contacts_number_input)).setText(c.getPhonenum());
    }

    /**
     * Writes the model receiver into the form and also recalculates its express fee, so it must
     * run whenever the receiver's postcode may have changed.
     */
    private void updateReceivers() {
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        PlaneReceiver receiver = model.getReceiver();
        // The fee depends on the postcode prefix. For example, with prefix "10" a postcode
        // "100080" takes getExpressPrice0(), and "200000" takes getExpressPrice1().
        boolean isPrefixMatch = receiver.getPostcode().startsWith(model.getPostcodePrefix());
        receiver.setAmount(isPrefixMatch ? model.getExpressPrice0() : model.getExpressPrice1());

        ((CheckBox) findViewById(R.id.is_receiver)).setChecked(model.isHasReceiver());
        findViewById(R.id.receivers).setVisibility(
                (model.isHasReceiver() ? View.VISIBLE : View.GONE));
        ((EditText) findViewById(R.id.receiver_name_input)).setText(receiver.getName());
        ((EditText) findViewById(R.id.receiver_number_input)).setText(receiver.getPhonenum());
        ((Button) findViewById(R.id.receiver_ssq_input)).setText(
                receiver.getAddsheng() + "/" + receiver.getAddshi() + "/" + receiver.getAddxian());
        ((EditText) findViewById(R.id.receiver_otaddress_input)).setText(receiver.getAddother());

        receiverPrice.setPrice(receiver.getAmount());
    }

    /**
     * Sums the order total in whole units. Each passenger adds the insurance amount times their
     * insurance count, plus fees (airport fee and fuel tax for adults, only fuel tax otherwise),
     * plus a fare that is the package price when they took insurance and the no-package price when
     * they did not.
     */
    private void calculateOrderPrice() {
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        ArrayList<PlanePassenger> passengers = model.getPassengers();
        if (passengers.size() > 0) {
            int sum = 0;

            for (PlanePassenger p : passengers) {
                // Example: an adult with 2 insurances at 20, airport fee 50, fuel tax 60 and
                // package price 800 adds 40 + 110 + 800 = 950.
                sum += model.getOtaInsuranceAmount() * p.getSelectinsurancecount();

                // Anyone for whom isAdult() is false is charged the child fuel tax and the child
                // fares.
                sum += (p.isAdult()
                        ? model.getAdultairportfee() + model.getAdultfueltax()
                        : model.getChildfueltax());

                sum += (p.isAdult()
                        ? (p.getSelectinsurancecount() <= 0 ? model.getAdultnopackageprice() : model.getAdultprice())
                        : (p.getSelectinsurancecount() <= 0 ? model.getChildnopackageprice() : model.getChildprice()));
            }
            // The express fee is added once per order, not per passenger, and only when delivery
            // is on.
            if (model.isHasReceiver()) {
                sum += model.getReceiver().getAmount();
            }

            // With an empty passenger list the total is left untouched here;
            // updateOrderPriceDetails sets it in that case.
            orderPrice.setPrice(sum);
        }
    }

    /**
     * Rebuilds the price breakdown rows. With passengers, it groups them into four lists: naps
     * holds adults without insurance, haps adults with insurance, ncps children without and hcps
     * children with. It then emits one row per non-empty group, plus shared fee, insurance and
     * express rows, each with a person count.
     */
    private void updateOrderPriceDetails() {
        orderPriceDetails.removeAllViews();

        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        ArrayList<PlanePassenger> passengers = model.getPassengers();
        if (passengers.size() > 0) {
            ArrayList<PlanePassenger> naps = new ArrayList<PlanePassenger>();
            ArrayList<PlanePassenger> haps = new ArrayList<PlanePassenger>();
            ArrayList<PlanePassenger> ncps = new ArrayList<PlanePassenger>();
            ArrayList<PlanePassenger> hcps = new ArrayList<PlanePassenger>();
            for (PlanePassenger p : passengers) {
                if (p.isAdult()) {
                    if (p.getSelectinsurancecount() > 0) {
                        haps.add(p);
                    } else {
                        naps.add(p);
                    }
                }
                // A separate check rather than else, so a passenger for whom both isAdult() and
                // isChild() are true lands in both groups, and one for whom both are false lands
                // in neither.
                if (p.isChild()) {
                    if (p.getSelectinsurancecount() > 0) {
                        hcps.add(p);
                    } else {
                        ncps.add(p);
                    }
                }
            }

            View item;
            if (naps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "成人票",
                        "￥" + model.getAdultnopackageprice(),
                        "X" + naps.size() + "人",
                        "无保险");
                orderPriceDetails.addView(item);
            }
            if (haps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "成人票",
                        "￥" + model.getAdultprice(),
                        "X" + haps.size() + "人",
                        "");
                orderPriceDetails.addView(item);
            }

            // The adult airport and fuel row counts all adults together, insured or not.
            if (naps.size() + haps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "机建+燃油",
                        "￥" + (model.getAdultairportfee() + model.getAdultfueltax()),
                        "X" + (naps.size() + haps.size()) + "人",
                        "");
                orderPriceDetails.addView(item);
            }

            // A separator is drawn only when at least one child row follows.
            if (ncps.size() + hcps.size() > 0) {
                orderPriceDetails.addView(makeOrderPriceDetailLine());
            }

            if (ncps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "儿童票",
                        "￥" + model.getChildnopackageprice(),
                        "X" + ncps.size() + "人",
                        "无保险");
                orderPriceDetails.addView(item);
            }
            if (hcps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "儿童票",
                        "￥" + model.getChildprice(),
                        "X" + hcps.size() + "人",
                        "");
                orderPriceDetails.addView(item);
            }

            if (ncps.size() + hcps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "燃油",
                        "￥" + model.getChildfueltax(),
                        "X" + (ncps.size() + hcps.size()) + "人",
                        "");
                orderPriceDetails.addView(item);
            }

            // A separator goes before the insurance and express rows only if at least one of them
            // will appear.
            if (haps.size() + hcps.size() > 0 || model.isHasReceiver()) {
                orderPriceDetails.addView(makeOrderPriceDetailLine());
            }

            if (haps.size() + hcps.size() > 0) {
                item = makeOrderPriceDetailItem(
                        "保险",
                        "￥" + model.getOtaInsuranceAmount(),
                        "X" + (haps.size() + hcps.size()) + "人",
                        "");
                orderPriceDetails.addView(item);
            }

            if (model.isHasReceiver()) {
                PlaneReceiver receiver = model.getReceiver();
                item = makeOrderPriceDetailItem(
                        "快递",
                        "￥" + receiver.getAmount(),
                        "",
                        "");
                orderPriceDetails.addView(item);
            }

            // After the rows are built, the total is recomputed from the same model values.
            calculateOrderPrice();
        } else {
            // With no passengers, sample rows for one adult, one child, one insurance and the
            // first express price are shown.
            View item;

            item = makeOrderPriceDetailItem(
                    "成人票",
                    "￥" + model.getAdultprice(),
                    "X1人",
                    "");
            orderPriceDetails.addView(item);

            item = makeOrderPriceDetailItem(
                    "机建+燃油",
                    "￥" + (model.getAdultairportfee() + model.getAdultfueltax()),
                    "X1人",
                    "");
            orderPriceDetails.addView(item);

            orderPriceDetails.addView(makeOrderPriceDetailLine());

            item = makeOrderPriceDetailItem(
                    "儿童票",
                    "￥" + model.getChildprice(),
                    "X1人",
                    "");
            orderPriceDetails.addView(item);

            item = makeOrderPriceDetailItem(
                    "燃油",
                    "￥" + model.getChildfueltax(),
                    "X1人",
                    "");
            orderPriceDetails.addView(item);

            orderPriceDetails.addView(makeOrderPriceDetailLine());

            item = makeOrderPriceDetailItem(
                    "保险",
                    "￥" + model.getOtaInsuranceAmount(),
                    "X1人",
                    "");
            orderPriceDetails.addView(item);

            item = makeOrderPriceDetailItem(
                    "快递",
                    "￥" + model.getExpressPrice0(),
                    "",
                    "");
            orderPriceDetails.addView(item);

            // The sample total covers one insured adult, their fees, one insurance and express
            // price 0; the child rows are shown but not added.
            orderPrice.setPrice(model.getAdultprice()
                            + model.getAdultairportfee()
                            + model.getAdultfueltax()
                            + model.getOtaInsuranceAmount()
                            + model.getExpressPrice0()
            );
        }
    }

    /**
     * Inflates a single breakdown row with no parent and fills its label, price, count and extra
     * note text views.
     */
    private View makeOrderPriceDetailItem(String label, String price, String count, String other) {
        View item = LayoutInflater.from(this).inflate(R.layout.view_plane_order_price_detail_item, null);
        ((TextView) item.findViewById(R.id.label)).setText(label);
        ((TextView) item.findViewById(R.id.price)).setText(price);
        ((TextView) item.findViewById(R.id.count)).setText(count);
        ((TextView) item.findViewById(R.id.other)).setText(other);
        return item;
    }

    /**
     * Builds a 1-pixel grey divider that spans the width and is inset 22dp from the left,
     * converted to pixels with Tools.dp2px.
     */
    private View makeOrderPriceDetailLine() {
        ImageView line = new ImageView(this);
        line.setBackgroundColor(0xFFCCCCCC);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                1);
        lp.leftMargin = Tools.dp2px(this, 22.0F);
        line.setLayoutParams(lp);

        return line;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK with non-null data, so a cancelled child screen
        // leaves the model unchanged.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1081
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // A newly added passenger comes back under the "P" extra.
            PlanePassenger p = data.getParcelableExtra("P");
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            ArrayList<PlanePassenger> ps = model.getPassengers();
            // If the model has no list, nothing is appended and the null list is passed back to
            // setPassengers as is.
            if (ps != null) {
                ps.add(p);
            }
            model.setPassengers(ps);
            findViewById(R.id.passenger_select).setVisibility(
                    model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
            updatePassengers();
        } else if (requestCode == 1082
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The multi-select screen returns the whole new selection under "PS", replacing the
            // old list rather than merging with it.
            ArrayList<PlanePassenger> ps = data.getParcelableArrayListExtra("PS");
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            model.setPassengers(ps);
            findViewById(R.id.passenger_select).setVisibility(model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
            updatePassengers();
        } else if (requestCode == 1083
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // An edited passenger also comes back under "P". contains and indexOf rely on
            // PlanePassenger's equals to find the old entry.
            PlanePassenger p = data.getParcelableExtra("P");
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            ArrayList<PlanePassenger> ps = model.getPassengers();
            if (ps != null) {
                // The old entry is removed and the edited one is inserted at the same index to
                // keep the row order. If no match is found (index stays -1), it is appended
                // instead.
                int index = -1;
                if (ps.contains(p)) {
                    index = ps.indexOf(p);
                    ps.remove(p);
                }
                if (index == -1) {
                    ps.add(p);
                } else {
                    ps.add(index, p);
                }
            }
            model.setPassengers(ps);
            findViewById(R.id.passenger_select).setVisibility(model.canShowSelectPassenger() ? View.VISIBLE : View.INVISIBLE);
            updatePassengers();
        } else if (requestCode == 2082
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The picked contact comes back under "C"; the select controls are then shown or
            // hidden as the model decides.
            PlaneContacts contacts = data.getParcelableExtra("C");
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            model.setContacts(contacts);
            findViewById(R.id.contacts_select).setVisibility(model.canShowSelectContacts() ? View.VISIBLE : View.INVISIBLE);
            findViewById(R.id.contacts_select_icon).setVisibility(model.canShowSelectContacts() ? View.VISIBLE : View.INVISIBLE);
            updateContacts();

            // The contact also becomes a fresh receiver: name and phone are always copied, and
            // address fields and postcode only when the contact has a first address.
            PlaneReceiver receiver = new PlaneReceiver();
            receiver.setName(contacts.getName());
            receiver.setPhonenum(contacts.getPhonenum());
            PlaneContacts.Address address = contacts.getFirstAddress();
            if (address != null) {
                receiver.setAddsheng(address.getSheng());
                receiver.setAddshi(address.getShi());
                receiver.setAddxian(address.getXian());
                receiver.setAddother(address.getOther());
                receiver.setPostcode(address.getPostcode());
            }
            model.setReceiver(receiver);
            // Refreshing receivers recalculates the express fee from the new postcode, and the
            // passenger refresh then carries it into the total.
            updateReceivers();
            updatePassengers();
        } else if (requestCode == 3081
                && resultCode == Activity.RESULT_OK
                && data != null) {
            // The region picker returns the new sheng/shi/xian values under the same keys the
            // request sent.
            String sheng = data.getStringExtra("params_sheng");
            String shi = data.getStringExtra("params_shi");
            String xian = data.getStringExtra("params_xian");

            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            PlaneReceiver receiver = model.getReceiver();
            receiver.setAddsheng(sheng);
            receiver.setAddshi(shi);
            receiver.setAddxian(xian);
            // The detailed address is cleared because it belonged to the old region, and
            // updatePostcode then derives a postcode from the app's database path for the new
            // region.
            receiver.setAddother("");
            receiver.updatePostcode(this, app.getDbPath());

            // The new postcode changes the express fee, so both the receiver form and the total
            // are refreshed.
            updateReceivers();
            updatePassengers();
        }
    }

    /**
     * Submit path: if the model already allows committing, commit now; otherwise rerun the price
     * check, whose completion callback commits because the flag has just been set.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            isClickedCommitButton = true;
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            if (model.canCommitOrder()) {
                commitOrder();
            } else {
                model.httpPlaneCheckFlightPrice();
            }
        }
    };

    /**
     * Validation comes first and also copies the form text into the model, so
     * makeCommitOrderParams sees the typed values. Saving the order info runs after the request is
     * started, only when the save box is on.
     */
    private void commitOrder() {
        if (canCommitOrder()) {
            makeCommitOrderParams();
            PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
            model.httpPlaneCommitOrder();
            if (model.isSaveOrderInfo()) {
                model.saveCommitOrderInfo();
            }
        }
    }

    /**
     * The order object lives on MainApplication and is created on first use, then overwritten
     * field by field on every commit from the model's flight, Ota, price and passenger data.
     */
    private void makeCommitOrderParams() {
        PlaneOrder order = ((MainApplication) app).getOrder();
        if (order == null) {
            order = new PlaneOrder();
            ((MainApplication) app).setOrder(order);
        }

        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();
        order.setFlight(model.getFlightObj());
        order.setDm(model.getOtaDm());
        order.setSiteno(model.getOtaSiteNo());
        order.setSessid(model.getSessid());
        order.setOtamode(model.getOtaMode());
        order.setOtainsurancetypeid(model.getOtainsurancetypeid());
        order.setPrice(model.getPriceObj());
        order.setStaticdata(model.getStaticdataObj());

        order.setPassengers(model.getPassengers());
        order.setContacts(model.getContacts());
        // Without delivery an empty PlaneReceiver is sent instead of the form's receiver data.
        order.setReceiver(model.isHasReceiver() ? model.getReceiver() : new PlaneReceiver());

        order.setOtaei(model.getOtaEi());
        order.setOtaname(model.getOtaName());
        order.setOtatel(model.getOtaServerTel());
        order.setOtatime(model.getOtaServerTime());
        order.setOtaemertel(model.getOtaEmerTel());
    }

    /**
     * Checks, in order, that there is at least one passenger, that the list passes
     * checkPassengerList and that the contact is effective. The first failure shows a dialog whose
     * button only dismisses it and returns false. On success it copies the receiver text fields
     * into the model's receiver.
     */
    private boolean canCommitOrder() {
        PlaneCommitOrderActModel model = (PlaneCommitOrderActModel) getActModel();

        ArrayList<PlanePassenger> passengers = model.getPassengers();
        if (passengers.size() <= 0) {
            AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.setMessage("至少要选择1位成人(12岁以上)");
            dlg.setButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
            return false;
        }
        if (!checkPassengerList(passengers)) {
            AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.setMessage("最多只能选择9位乘机人，并且要有1位成人(12岁以上)");
            dlg.setButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
            return false;
        }

        PlaneContacts contacts = model.getContacts();
        // A contact that is not yet effective is filled from the two typed fields, then checked
        // again.
        if (!contacts.isEffective()) {
            contacts.setName(((EditText) findViewById(R.id.contacts_name_input)).getText().toString());
            contacts.setPhonenum(((EditText) findViewById(R.id.contacts_number_input))
                    .getText().toString());
        }
        if (!contacts.isEffective()) {
            AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.setMessage("请选择联系人");
            dlg.setButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlg.show();
            return false;
        }

        // The receiver fields are copied even when delivery is off; makeCommitOrderParams then
        // sends an empty receiver instead.
        PlaneReceiver receiver = model.getReceiver();
        receiver.setName(((EditText) findViewById(R.id.receiver_name_input)).getText().toString());
        receiver.setPhonenum(((EditText) findViewById(R.id.receiver_number_input))
                .getText().toString());
        receiver.setAddother(((EditText) findViewById(R.id.receiver_otaddress_input))
                .getText().toString());

        return true;
    }

    /**
     * Returns false for a null list, for more than 9 passengers, or when no passenger is an adult.
     * For example, 10 passengers fail at once, and 3 children fail because no adult is found.
     */
    private boolean checkPassengerList(ArrayList<PlanePassenger> passengers) {
        boolean hasAdult = false;
        if (passengers == null || passengers.size() > 9) {
            return hasAdult;
        }
        for (PlanePassenger p : passengers) {
            if (p.isAdult()) {
                hasAdult = true;
                break;
            }
        }
        return hasAdult;
    }

    @Override
    protected View onCreateLoadDialog() {
        // The load view shown while the price check or the commit request is running.
        return new PlaneLoadView(this, "正在提单");
    }

    @Override
    public void onCheckFlightPriceStart() {
        // The load dialog appears only for a check triggered by submit; the initial check from
        // onCreate runs without it.
        if (isClickedCommitButton) {
            showLoadDialog();
        }
    }

    @Override
    public void onCheckFlightPriceCompleted(String code) {
        // The flag is never cleared once set, so every price check that completes after a submit
        // tap calls commitOrder again, which revalidates the form before sending.
        if (isClickedCommitButton) {
            commitOrder();
        }
        hideLoadDialog();
    }

    @Override
    public void onCommitOrderStart() {
        showLoadDialog();
    }

    @Override
    public void onCommitOrderCompleted(String code, QueryResult queryResult) {
        // Only code "50001" or "10000" opens the order detail screen with the query result and
        // closes this one; any other code just hides the load dialog and leaves the form as it
        // was.
        if ("50001".equals(code) || "10000".equals(code)) {
            Intent intent = new Intent(PlaneCommitOrderActivity.this, PlaneOrderDetailActivity.class);
            intent.putExtra(
                    PlaneOrderDetailActivity.CommitOrderResult,
                    queryResult);
            startActivity(intent);
            finish();
        }
        hideLoadDialog();
    }

    private PlaneArrowButton ok;
    private KxPriceView orderPrice;
    private KxPriceView receiverPrice;
    private RelativeLayout orderPriceDetailRoot;
    private LinearLayout orderPriceDetails;
    /**
     * Set on the first submit tap and never reset; it decides whether price check callbacks show
     * the load dialog and commit.
     */
    private boolean isClickedCommitButton;
}
