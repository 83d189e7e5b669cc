package com.quavitia.plane.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneContacts;
import com.quavitia.model.plane.bean.PlaneSelectContacts;

import java.util.ArrayList;

/** The saved contacts, each with a box; one contact is selected at a time. */
public class PlaneSelectContactsListItemAdapter extends BaseAdapter {

    public interface SelectedContactsListener {
        void onSelectedContacts(PlaneContacts contacts);
    }

    private final Context context;
    private SelectedContactsListener listener;
    private ArrayList<PlaneSelectContacts> items = new ArrayList<PlaneSelectContacts>();
    private PlaneContacts selected;

    public PlaneSelectContactsListItemAdapter(Context context) {
        this.context = context;
    }

    public void setSelectedContactsListener(SelectedContactsListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<PlaneSelectContacts> items, PlaneContacts sel) {
        this.items = items;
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
    public int getCount() {
        return items.size();
    }

    @Override
    public PlaneContacts getItem(int position) {
        return items.get(position).contacts;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_plane_select_item, parent, false);
        }
        final PlaneContacts c = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(c.getName());
        ((TextView) view.findViewById(R.id.number)).setText(c.getPhonenum());
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setChecked(c.equals(selected));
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
