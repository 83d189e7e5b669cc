package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;

/** The rows of the model's order list: route and flight, date, amount, status. */
public class PlaneOrdersAdapter extends BaseAdapter {
    private final Context context;
    private final PlaneOrdersActModel model;

    public PlaneOrdersAdapter(Context context, PlaneOrdersActModel model) {
        this.context = context;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getOrders().size();
    }

    @Override
    public PlaneOrders getItem(int position) {
        return model.getOrders().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_plane_orders_item, parent, false);
        }
        PlaneOrders o = getItem(position);
        ((TextView) view.findViewById(R.id.route)).setText(o.depart + " - " + o.arrive + "  " + o.fn);
        ((TextView) view.findViewById(R.id.date)).setText(o.date);
        ((TextView) view.findViewById(R.id.amount)).setText("¥" + o.amount);
        ((TextView) view.findViewById(R.id.status)).setText(o.status);
        return view;
    }
}
