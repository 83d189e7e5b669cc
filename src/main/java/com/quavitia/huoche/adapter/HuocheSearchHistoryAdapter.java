/*
 * Shows saved searches, one row per HuocheSearchHistory, with departure and arrival joined by a
 * spaced dash. updateHuocheSearchHistorys replaces all rows through setItems.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;

import java.util.ArrayList;

/**
 * 火车票查询历史列表，每行“出发城市 — 到达城市”
 */
public class HuocheSearchHistoryAdapter extends HotelItemAdapter<HuocheSearchHistory> {

    public HuocheSearchHistoryAdapter(Context context) {
        super(context);
    }

    public void updateHuocheSearchHistorys(ArrayList<HuocheSearchHistory> historys) {
        setItems(historys);
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        v = row(v, parent, R.layout.view_huoche_search_history_item);
        HuocheSearchHistory sh = getItem(pos);
        ((TextView) v.findViewById(R.id.name)).setText(sh.getDepart() + " — " + sh.getArrive());
        return v;
    }
}
