/*
 * Lists the passengers unwrapped from PlaneSelectPassenger items, each with a box showing whether
 * it is in a selection list kept here. A tap adds or removes that passenger according to the box's
 * new state and passes the listener a copy of the selection. Rows are not redrawn, because the
 * tapped box already shows the change. setItems replaces both the rows and the selection.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.plane.bean.PlanePassenger;
import com.quavitia.model.plane.bean.PlaneSelectPassenger;

import java.util.ArrayList;

/** The saved passengers, each with a box that adds it to or removes it from the selection. */
public class PlaneSelectPassengerListItemAdapter extends HotelItemAdapter<PlanePassenger> {

    public interface SelectedPassengerListener {
        void onSelectedPassenger(ArrayList<PlanePassenger> passengers);
    }

    private SelectedPassengerListener listener;
    /**
     * Keeps the order in which passengers were checked and matches them by equals, through
     * contains and remove. It may hold passengers that are not among the current items.
     */
    private final ArrayList<PlanePassenger> selected = new ArrayList<PlanePassenger>();

    public PlaneSelectPassengerListItemAdapter(Context context) {
        super(context);
    }

    public void setSelectedPassengerListener(SelectedPassengerListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<PlaneSelectPassenger> items, ArrayList<PlanePassenger> sel) {
        mItems = new ArrayList<PlanePassenger>();
        for (PlaneSelectPassenger item : items) {
            mItems.add(item.passenger);
        }
        // The passengers are copied into this list, so later changes to sel are not seen here; a
        // null sel leaves the selection empty.
        selected.clear();
        if (sel != null) {
            selected.addAll(sel);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PlanePassenger> getSelectedPassengers() {
        // Returns a copy, so callers and the listener can change it without touching the
        // selection.
        return new ArrayList<PlanePassenger>(selected);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = row(view, parent, R.layout.view_plane_select_item);
        final PlanePassenger p = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(p.getName() + "  " + p.getTypeShortDescription(false));
        ((TextView) view.findViewById(R.id.number)).setText(p.getCardtypeString() + "  " + p.getCardnum());
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        // No checked-change listener runs while the box is set from the selection; changes come
        // only through the click handler below.
        check.setOnCheckedChangeListener(null);
        check.setChecked(selected.contains(p));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs, the box has already toggled, so isChecked gives its
                // new state and decides between adding and removing.
                if (((CheckBox) v).isChecked()) {
                    selected.add(p);
                } else {
                    selected.remove(p);
                }
                if (listener != null) {
                    listener.onSelectedPassenger(getSelectedPassengers());
                }
            }
        });
        return view;
    }
}
