package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;

import java.util.ArrayList;

/**
 * 火车票查询历史列表，每行“出发城市 — 到达城市”
 */
public class HuocheSearchHistoryAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<HuocheSearchHistory> historys = new ArrayList<HuocheSearchHistory>();

    public HuocheSearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void updateHuocheSearchHistorys(ArrayList<HuocheSearchHistory> historys) {
        this.historys = historys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return historys.size();
    }

    @Override
    public HuocheSearchHistory getItem(int pos) {
        return historys.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.view_huoche_search_history_item, parent, false);
        }
        HuocheSearchHistory sh = getItem(pos);
        ((TextView) v.findViewById(R.id.name)).setText(sh.getDepart() + " — " + sh.getArrive());
        return v;
    }
}
