/*
 * Shows one search's trains from HuocheListActModel. onCreate prepares the views and the adapter,
 * then the base onCreate sets up the model, from which the title is read and the train request
 * sent. The query start and completion callbacks show and hide the load view. Model changes reach
 * onUpdateViewsWithActModel, which fills in the date, the rows and the empty tip. Tapping a row
 * passes that train and the departure date to HuocheDetailActivity.
 */
package com.quavitia.huoche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.query.QueryResult;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.huoche.view.HuocheLoadView;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheListActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;

/**
 * 火车票列表页：首页选好的两城之间、所选日期的车次，点一趟车进入详情页。
 */
public class HuocheListActivity extends KxUMActivity {

    /**
     * Created in onCreate before super.onCreate; the update method still checks it for null in
     * case an update comes first.
     */
    private HuocheListAdapter adapter;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheListActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huoche_list);
        KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setBackgroundColor(0xFF2AA274);
        titleView.setBottomLineColor(0xFF2AA274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.result_list);
        adapter = new HuocheListAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        // The model is read only after this call, for the title and the request.
        super.onCreate(savedInstanceState);
        HuocheListActModel model = (HuocheListActModel) getActModel();
        titleView.setTitle(model.getDepart() + "-" + model.getArrive());
        model.httpHuocheList();
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HuocheListActModel lmodel = (HuocheListActModel) model;
        ((TextView) findViewById(R.id.date)).setText(lmodel.getDepartDateString());
        if (adapter != null) {
            adapter.setItems(lmodel.getHuoches());
        }
        TextView tip = (TextView) findViewById(R.id.null_tip);
        tip.setText(lmodel.getMessage());
        // The tip shows only for a non-empty message, so getMessage must never return null.
        tip.setVisibility(lmodel.getMessage().length() > 0 ? View.VISIBLE : View.GONE);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
            HuocheListActModel model = (HuocheListActModel) getActModel();
            Intent intent = new Intent(HuocheListActivity.this, HuocheDetailActivity.class);
            // Sends the tapped train itself; the detail screen gets the departure day as epoch
            // milliseconds, not as a Calendar.
            intent.putExtra(HuocheDetailActivity.Params_Huoche, adapter.getItem(pos));
            intent.putExtra(HuocheDetailActivity.Params_InitDate, model.getDepartCalendar().getTimeInMillis());
            startActivity(intent);
        }
    };

    @Override
    protected View onCreateLoadDialog() {
        HuocheLoadView view = new HuocheLoadView(this, "正在查询车次");
        view.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HuocheListActModel) getActModel()).cancelHttpHuocheList();
                hideLoadDialog();
            }
        });
        return view;
    }

    @Override
    public void onQueryStart(String query) {
        super.onQueryStart(query);
        showLoadDialog();
    }

    @Override
    public void onQueryCompleted(QueryResult result) {
        super.onQueryCompleted(result);
        hideLoadDialog();
    }

    /** 每行一趟车：车次、发到时刻和车站、历时，以及各席别的票价和余票 */
    private static class HuocheListAdapter extends HotelItemAdapter<Huoche> {
        /**
         * Static, so it holds no reference to the activity; the context goes to the base adapter.
         */
        HuocheListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            v = row(v, parent, R.layout.view_huoche_list_item);
            Huoche h = getItem(pos);
            ((TextView) v.findViewById(R.id.name)).setText(h.getName());
            ((TextView) v.findViewById(R.id.depart_time)).setText(h.getDeparttime());
            ((TextView) v.findViewById(R.id.arrive_time)).setText(h.getArrivetime());
            ((TextView) v.findViewById(R.id.depart)).setText(h.getDepart());
            ((TextView) v.findViewById(R.id.arrive)).setText(h.getArrive());
            ((TextView) v.findViewById(R.id.time)).setText(h.getUsetime());
            // Each seat adds "name ¥price", then " 余count" while tickets remain or " 无票", then
            // three spaces. Two seats give "硬座 ¥50 余3   硬卧 ¥90 无票" once trim drops the final
            // spaces.
            StringBuilder seats = new StringBuilder();
            for (HuocheSeat seat : h.getSeats()) {
                seats.append(seat.getName()).append(" ¥").append(seat.getPrice())
                        .append(seat.getCount() > 0 ? " 余" + seat.getCount() : " 无票").append("   ");
            }
            ((TextView) v.findViewById(R.id.seats)).setText(seats.toString().trim());
            return v;
        }
    }
}
