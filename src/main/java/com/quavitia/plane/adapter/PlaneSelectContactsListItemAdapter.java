/*
 * Lists the contacts unwrapped from PlaneSelectContacts items, with a box checked only for the one
 * selected contact. Tapping a box makes its contact the selection, redraws every row so the
 * previous box clears, and then tells the listener. Selection is decided by PlaneContacts.equals,
 * so equal contacts all show as checked.
 */
package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;

import java.util.ArrayList;

/** The saved contacts, each with a box; one contact is selected at a time. */
public class PlaneSelectContactsListItemAdapter extends HotelItemAdapter<PlaneContacts> {

    public interface SelectedContactsListener {
        void onSelectedContacts(PlaneContacts contacts);
    }

    private SelectedContactsListener listener;
    /**
     * May be null, which leaves every box unchecked. setItems takes it as given, even when it is
     * not among the items.
     */
    private PlaneContacts selected;

    public PlaneSelectContactsListItemAdapter(Context context) {
        super(context);
    }

    public void setSelectedContactsListener(SelectedContactsListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<PlaneSelectContacts> items, PlaneContacts sel) {
        // A new list replaces mItems rather than clearing the old one, and the selection is
        // replaced along with it.
        mItems = new ArrayList<PlaneContacts>();
        for (PlaneSelectContacts item : items) {
            mItems.add(item.contacts);
        }
        selected = sel;
        notifyDataSetChanged();
    }

    public void setSelectedContacts(PlaneContacts contacts) {
        selected = contacts;
        notifyDataSetChanged();
    }

    public PlaneContacts getSelectedContacts() {
        return selected;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        view = row(view, parent, R.layout.view_plane_select_item);
        final PlaneContacts c = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(c.getName());
        ((TextView) view.findViewById(R.id.number)).setText(c.getPhonenum());
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setChecked(c.equals(selected));
        // The handler is set again on each getView because rows are recycled and must act on their
        // current contact. The box toggles itself first, and the redraw then sets every box from
        // the selection. So tapping the already-checked box leaves it checked.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedContacts(c);
                if (listener != null) {
                    listener.onSelectedContacts(c);
                }
            }
        });
        return view;
    }
}
