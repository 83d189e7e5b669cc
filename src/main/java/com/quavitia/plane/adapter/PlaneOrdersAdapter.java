/*
 * Shows the model's orders as rows of route with flight number, date, amount with a yen sign, and
 * status, filled into the view_plane_orders_item layout. items() gives the base adapter the
 * model's current order list instead of a list stored here.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;

import java.util.List;

/** The rows of the model's order list: route and flight, date, amount, status. */
public class PlaneOrdersAdapter extends HotelItemAdapter<PlaneOrders> {
    private final PlaneOrdersActModel model;

    public PlaneOrdersAdapter(Context context, PlaneOrdersActModel model) {
        super(context);
        this.model = model;
    }

    @Override
    protected List<PlaneOrders> items() {
        return model.getOrders();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // All four text fields are set on every call, so a recycled row never keeps an earlier
        // order's text.
        view = row(view, parent, R.layout.view_plane_orders_item);
        PlaneOrders o = getItem(position);
        ((TextView) view.findViewById(R.id.route)).setText(o.depart + " - " + o.arrive + "  " + o.fn);
        ((TextView) view.findViewById(R.id.date)).setText(o.date);
        ((TextView) view.findViewById(R.id.amount)).setText("¥" + o.amount);
        ((TextView) view.findViewById(R.id.status)).setText(o.status);
        return view;
    }
}
