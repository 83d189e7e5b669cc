/*
 * Shows one train's detail screen, with route, times and per-seat availability for a chosen day,
 * backed by HuocheDetailActModel. onCreate hands the train and start date to the model after
 * super.onCreate, and the views are refreshed in onUpdateViewsWithActModel. The model's date
 * listener toggles the earlier-day arrow, and the query start and complete callbacks show and hide
 * a loading view. The date arrows shift the model's day and re-request availability, while the
 * timetable panel is inflated on demand and loads its own data. Choosing a seat opens a buy panel
 * whose two buttons build a booking URL and open it in the in-app web view.
 */
package com.quavitia.huoche;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.apps.Tools;
import com.quavitia.hotel.R;
import com.quavitia.huoche.adapter.HuocheDetailSeatAdapter;
import com.quavitia.huoche.adapter.HuocheDetailTimetableAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.umeng.analytics.MobclickAgent;

public class HuocheDetailActivity extends KxUMActivity implements View.OnClickListener,
        HuocheDetailActModel.OnCheckDateListener, HuocheDetailSeatAdapter.OnBookingClickListener {

    /**
     * Base booking address; onClick appends the query parameters and then one of the two target
     * suffixes below.
     */
    public static final String BUYURL = "http://m.travelapp.example/train-buy.html";
    public static final String TARGET_GANHUOCHE = "&target=ganhuoche&pagetype=m.android";
    public static final String TARGET_TIEYOU = "&target=tieyou&pagetype=m.android";

    /**
     * Intent extra keys, prefixed with the class name: the Parcelable train, which is required,
     * and the start date in epoch milliseconds, which defaults to the current time.
     */
    public static final String Params_Huoche = "HuocheDetailActivity.Params_Huoche";
    public static final String Params_InitDate = "HuocheDetailActivity.Params_InitDate";

    private Huoche huoche;
    private HuocheDetailSeatAdapter huocheDetailSeatAdapter;
    private HuocheDetailTimetableAdapter huocheDetailTimetableAdapter;
    private RelativeLayout buyRoot;

    /**
     * Timetable panel, null while it is closed; onClick uses it as the flag that decides whether
     * to inflate the panel.
     */
    private RelativeLayout timetable;
    private FrameLayout timetableRoot;
    private ListView timetableList;
    /**
     * Seat picked in the seat list; onBooking sets it, the buy buttons read it, and it is cleared
     * whenever the buy panel closes.
     */
    private HuocheSeat buySeat;
    private ListView seatList;

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HuocheDetailActModel dmodel = (HuocheDetailActModel)model;

        Button date = (Button)findViewById(R.id.date);
        date.setText(dmodel.getCheckInTimeString());

        if(huocheDetailSeatAdapter != null)
            huocheDetailSeatAdapter.updateSeats(dmodel.getHuocheSeats());
        // These guards cover calls that arrive before the adapters exist; the timetable is
        // refreshed only while its panel is open, and it is then scrolled to the model's first
        // position.
        if(timetable != null && huocheDetailTimetableAdapter != null && timetableList != null) {
            huocheDetailTimetableAdapter.notifyDataSetChanged();
            timetableList.setSelection(dmodel.getFirstPos());
        }

    }

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheDetailActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huoche_detail);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.timetable).setOnClickListener(this);
        findViewById(R.id.left_date).setOnClickListener(this);
        findViewById(R.id.right_date).setOnClickListener(this);

        // Requires the Params_Huoche extra and a non-empty name; the first letter picks a suffix,
        // so "g123" becomes "G123高铁", and names starting with any other letter get no suffix.
        huoche = getIntent().getParcelableExtra(Params_Huoche);
        String stitle = huoche.getName().toUpperCase();
        if(stitle.charAt(0) == 'G')
            stitle += "高铁";
        else if(stitle.charAt(0) == 'D')
            stitle += "动车";
        ((TextView)findViewById(R.id.title)).setText(stitle);

        seatList = (ListView)findViewById(R.id.result_list);
        huocheDetailSeatAdapter = new HuocheDetailSeatAdapter(this);
        huocheDetailSeatAdapter.setOnBookingClickListener(this);
        seatList.setAdapter(huocheDetailSeatAdapter);

        buyRoot = (RelativeLayout)findViewById(R.id.buy_root);
        findViewById(R.id.buy_bg).setOnClickListener(this);
        findViewById(R.id.buy_ganhuoche).setOnClickListener(this);
        findViewById(R.id.buy_tieyou).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        timetableRoot = (FrameLayout)findViewById(R.id.timetable_root);

        super.onCreate(savedInstanceState);

        // The model is read only after super.onCreate; the train and start date are set on it
        // before checkLeftDate runs.
        HuocheDetailActModel model = (HuocheDetailActModel)getActModel();
        model.setHuoche(huoche);
        model.setOnCheckDateListener(this);
        model.setCheckInCalendar(getIntent().getLongExtra(Params_InitDate, System.currentTimeMillis()));
        model.checkLeftDate();

        ((TextView)findViewById(R.id.time)).setText(
                Html.fromHtml(huoche.getNamedesc()+"<br />"+huoche.getUsetime()));
        ((TextView)findViewById(R.id.depart)).setText(huoche.getDepart());
        ((TextView)findViewById(R.id.arrive)).setText(huoche.getArrive());
        ((TextView)findViewById(R.id.depart_time)).setText(huoche.getDeparttime());
        ((TextView)findViewById(R.id.arrive_time)).setText(huoche.getArrivetime());

        updateDepartArrivePoints();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View onCreateLoadDialog() {
        // Closing the loading view cancels the pending timetable request and then leaves the
        // screen entirely, rather than only hiding the dialog.
        HuocheLoadView loadView = new HuocheLoadView(this, "正在加载中");
        loadView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HuocheDetailActModel model = (HuocheDetailActModel)getActModel();
                model.cancelHttpHuocheTimetable();

                hideLoadDialog();
                finish();
            }
        });
        return loadView;
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);

        // The loading view is shown when each query starts and hidden in onQueryCompleted.
        showLoadDialog();
    }

    @Override
    public void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);

        hideLoadDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping cancel or the dimmed background both dismiss the buy panel and forget the
            // chosen seat.
            case R.id.cancel:
            case R.id.buy_bg:
                buyRoot.setVisibility(View.GONE);
                buySeat = null;
                break;
            case R.id.back:
                finish();
                break;
            case R.id.timetable:
                // Inflated once per opening, so repeated taps while the panel is open do nothing;
                // timetable_bg tears it down, and the next tap inflates it again and requests the
                // timetable again.
                if(timetable == null) {
                    HuocheDetailActModel model = (HuocheDetailActModel)getActModel();

                    timetable = (RelativeLayout)LayoutInflater.from(this).
                            inflate(R.layout.view_huoche_detail_timetable, null);
                    timetableRoot.addView(timetable);
                    timetable.findViewById(R.id.timetable_bg).setOnClickListener(this);
                    timetableList = (ListView)timetable.findViewById(R.id.timetable_list);
                    huocheDetailTimetableAdapter = new HuocheDetailTimetableAdapter(this, model);
                    timetableList.setAdapter(huocheDetailTimetableAdapter);

                    model.httpHuocheTimetable();

                    MobclickAgent.onEvent(this, "Timetable");
                }
                break;
            case R.id.left_date: {
                HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
                // Shift the model's day first, then request seat availability for the new date.
                model.leftDate();
                model.httpHuocheYupiao();
            } break;
            case R.id.right_date: {
                HuocheDetailActModel model = (HuocheDetailActModel) getActModel();
                model.rightDate();
                model.httpHuocheYupiao();
            } break;
            case R.id.buy_ganhuoche:
                if(buySeat != null) {
                    HuocheDetailActModel model = (HuocheDetailActModel)getActModel();
                    // The booking URL takes the date in whole seconds, so 90,500 ms becomes 90;
                    // the values are joined into the query string as they are, followed by the
                    // ganhuoche target suffix.
                    long departTime = model.getDepartCalendar().getTimeInMillis() / 1000L;
                    Intent intent = new Intent(this, HuocheWebViewActivity.class);
                    intent.putExtra("title", "预订车票");
                    intent.putExtra("load_url", BUYURL + "?depart="+huoche.getDepart()+
                            "&arrive="+huoche.getArrive()+"&date="+departTime+
                            "&number="+huoche.getName()+"&seat="+buySeat.getName()+TARGET_GANHUOCHE);
                    startActivity(intent);
                }
                // The panel closes and the seat is cleared even when no seat was set, and both
                // analytics events are sent on every tap.
                buyRoot.setVisibility(View.GONE);
                buySeat = null;

                MobclickAgent.onEvent(this, "Train_book");
                MobclickAgent.onEvent(this, "Ganhuoche_book");
                break;
            case R.id.buy_tieyou:
                // Same as the ganhuoche branch, except for the TARGET_TIEYOU suffix and its own
                // analytics event.
                if(buySeat != null) {
                    HuocheDetailActModel model = (HuocheDetailActModel)getActModel();
                    long departTime = model.getDepartCalendar().getTimeInMillis() / 1000L;
                    Intent intent = new Intent(this, HuocheWebViewActivity.class);
                    intent.putExtra("title", "预订车票");
                    intent.putExtra("load_url", BUYURL + "?depart="+huoche.getDepart()+
                            "&arrive="+huoche.getArrive()+"&date="+departTime+
                            "&number="+huoche.getName()+"&seat="+buySeat.getName()+TARGET_TIEYOU);
                    startActivity(intent);
                }
                buyRoot.setVisibility(View.GONE);
                buySeat = null;

                MobclickAgent.onEvent(this, "Train_book");
                MobclickAgent.onEvent(this, "Tieyou_book");
                break;
            case R.id.timetable_bg:
                // Removes every child of the root, not only the timetable, and nulls the field so
                // the next opening re-inflates the panel.
                timetableRoot.removeAllViews();
                timetable = null;
                break;
        }
    }

    // Pads the route line and its points according to the train's from/to stop types
    private void updateDepartArrivePoints() {
        if(huoche != null) {
            RelativeLayout bg = (RelativeLayout)findViewById(R.id.line_point_bg);
            RelativeLayout ps = (RelativeLayout)findViewById(R.id.line_points);

            // ap equals the base padding p, so in the mixed cases p - ap is 0 and p + ap is twice
            // the base: on that side the line background loses its inset while the points layer
            // gets double.
            int ap = Tools.dp2px(this, 35.0f);

            // Only from-stop values 1 and 2 combined with to-stop values 3 and 2 change the
            // padding; any other combination keeps the padding from the layout.
            if(huoche.getFromstop() == 1) {
                if(huoche.getTostop() == 3) {
                    int p = Tools.dp2px(this, 35.0f);
                    bg.setPadding(p, 0, p, 0);
                    ps.setPadding(p, 0, p, 0);
                }
                else if(huoche.getTostop() == 2) {
                    int p = Tools.dp2px(this, 35.0f);
                    bg.setPadding(p, 0, p - ap, 0);
                    ps.setPadding(p, 0, p + ap, 0);
                }
            }
            else if(huoche.getFromstop() == 2) {
                if(huoche.getTostop() == 3) {
                    int p = Tools.dp2px(this, 35.0f);
                    bg.setPadding(p - ap, 0, p, 0);
                    ps.setPadding(p + ap, 0, p, 0);
                }
                else if(huoche.getTostop() == 2) {
                    int p = Tools.dp2px(this, 35.0f);
                    bg.setPadding(p - ap, 0, p - ap, 0);
                    ps.setPadding(p + ap, 0, p + ap, 0);
                }
            }
        }
    }

    @Override
    public void onDateChanged(boolean canNextLeft) {
        View leftDate = findViewById(R.id.left_date);
        // INVISIBLE rather than GONE keeps the arrow's space, so the date button does not shift
        // when the arrow is hidden.
        leftDate.setVisibility(canNextLeft ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBooking(HuocheSeat seat) {
        // The seat is held until a buy button or a dismissal uses it and clears it.
        buyRoot.setVisibility(View.VISIBLE);
        buySeat = seat;
    }
}
