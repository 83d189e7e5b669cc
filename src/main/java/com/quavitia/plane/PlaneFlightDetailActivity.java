/*
 * Shows one flight with the booking agent's prices and service details, then lets the user go on
 * to order it. The flight arrives as a Parcelable extra; onCreate fills the title and info view,
 * then asks the act model to load the agent detail keyed by the flight's ota value. Query start
 * and completion switch between a progress area and the content and booking areas. Each model
 * update passes the loaded detail to the info view and fills the price texts. The booking button
 * hands the flight and the detail to the order commit screen, and any pending request is cancelled
 * in onDestroy.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneFlightDetailActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.plane.view.PlaneArrowButton;
import com.quavitia.plane.view.PlaneFlightBaseInfoView;

public class PlaneFlightDetailActivity extends KxUMActivity {
    /**
     * Intent extra key for the PlaneFlight to show; callers put a Parcelable under it.
     */
    public static final String Flight = "PlaneFlightDetailActivity.Flight";

    private KxTitleView titleView;
    private PlaneFlightBaseInfoView flightBaseInfoView;
    private PlaneArrowButton ok;

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    /**
     * Passes the flight from the intent and whatever detail the model holds at tap time, then
     * closes this screen.
     */
    private View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PlaneFlightDetailActModel model = (PlaneFlightDetailActModel)getActModel();
            Intent intent = new Intent(PlaneFlightDetailActivity.this, PlaneCommitOrderActivity.class);
            intent.putExtra(PlaneCommitOrderActivity.Flight, flight);
            intent.putExtra(PlaneCommitOrderActivity.Ota, model.getOta());
            startActivity(intent);
            finish();
        }
    };

    private PlaneFlight flight;

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneFlightDetailActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);

        PlaneFlightDetailActModel dmodel = (PlaneFlightDetailActModel)model;
        if(flightBaseInfoView != null && dmodel.getOta()!=null) {
            flightBaseInfoView.setOta(dmodel.getOta());
        }
        updateViewWithOta();
    }

    /**
     * Views are set up before super.onCreate, and the model is only read after it.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_flight_detail);

        flight = getIntent().getParcelableExtra(Flight);
        titleView = (KxTitleView)findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));

        titleView.setTitleTextColor(Color.WHITE);
        titleView.setSubTitleTextColor(Color.WHITE);
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);
        // Without a flight the title stays unset, the subtitle is hidden and no detail request is
        // made.
        if(flight == null) {
            titleView.showSubTitle(false);
        }else {
            titleView.showSubTitle(true);
            titleView.setTitle(flight.getCoName() + " " + flight.getFn());
            titleView.setSubTitle(flight.getDateLongString());
        }

        flightBaseInfoView = (PlaneFlightBaseInfoView)findViewById(R.id.base_info_view);
        // Called even when flight is null.
        flightBaseInfoView.setFlight(flight, false);

        ok = (PlaneArrowButton)findViewById(R.id.ok);
        ok.setText("立即预订");
        ok.setOnClickListener(okClickListener);

        super.onCreate(savedInstanceState);
        if(flight != null){
            PlaneFlightDetailActModel model = (PlaneFlightDetailActModel)getActModel();
            // The flight's ota value keys the detail request; results arrive through onQueryStart,
            // onQueryCompleted and onUpdateViewsWithActModel.
            model.httpPlaneOtaDetail(flight.getOta());
        }
    }

    @Override
    protected void onDestroy() {
        PlaneFlightDetailActModel model = (PlaneFlightDetailActModel)getActModel();
        // Cancels any outstanding detail request before the activity is torn down.
        model.cancelHttpPlaneOtaDetail();
        super.onDestroy();
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        // The view changes are posted through getHandler() rather than made directly in the
        // callback.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the booking and content areas but keeps their space in the
                // layout while the progress area shows.
                findViewById(R.id.load_ota_progress_root).setVisibility(View.VISIBLE);
                findViewById(R.id.ok_root).setVisibility(View.INVISIBLE);
                findViewById(R.id.content_root).setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                // GONE removes the progress area from the layout; the content areas are shown
                // whatever the result, and updateViewWithOta hides them again when the model has
                // no detail.
                findViewById(R.id.load_ota_progress_root).setVisibility(View.GONE);
                findViewById(R.id.ok_root).setVisibility(View.VISIBLE);
                findViewById(R.id.content_root).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fills the price and agent texts from the model's detail. Example: ticket 800, airport fee 50
     * and fuel 60 give 机票￥800+机建￥50+燃油￥60+保险￥20(可选), where the insurance figure is fixed text; the
     * child line uses the child fields and has no airport fee.
     */
    private void updateViewWithOta() {
        PlaneFlightDetailActModel model = (PlaneFlightDetailActModel)getActModel();
        PlaneOta ota = model.getOta();
        if(ota != null) {
            findViewById(R.id.ok_root).setVisibility(View.VISIBLE);
            findViewById(R.id.content_root).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.adult_price)).setText(Html.fromHtml("成人票：<font color=\"#f37709\">"+"￥"+ota.mNopackageprice+"</font>"));
            ((TextView) findViewById(R.id.adult_price_info)).setText(String.format("机票￥%s+机建￥%s+燃油￥%s+保险￥20(可选)", ota.mNopackageprice,ota.mAdultairportfee,ota.mAdultfueltax));

            ((TextView) findViewById(R.id.child_price)).setText(Html.fromHtml("儿童票：<font color=\"#f37709\">"+"￥"+ota.mChildnopackageprice+"</font>"));
            ((TextView) findViewById(R.id.child_price_info)).setText(String.format("机票￥%s+燃油￥%s+保险￥20(可选)", ota.mChildnopackageprice,ota.mChildfueltax));
            ((TextView) findViewById(R.id.pd_info)).setText(ota.mPd);
            ((TextView) findViewById(R.id.ota_infos1)).setText(ota.mOta);
            ((TextView) findViewById(R.id.ota_infos2)).setText(ota.mServer);
            ((TextView) findViewById(R.id.ota_infos3)).setText(ota.mServerTime);
            ((TextView) findViewById(R.id.ota_infos4)).setText(ota.mEmerTel);
        }else {
            // With no detail loaded, the booking and content areas stay hidden, so the booking
            // button cannot be tapped before a detail exists.
            findViewById(R.id.ok_root).setVisibility(View.INVISIBLE);
            findViewById(R.id.content_root).setVisibility(View.INVISIBLE);
        }
    }

}
