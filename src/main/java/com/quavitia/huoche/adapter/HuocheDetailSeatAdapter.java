/*
 * Binds each seat to a recycled row and sends the row's booking button to the one listener the
 * detail screen sets; updateSeats replaces all rows.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.huoche.bean.HuocheSeat;

import java.util.ArrayList;

/**
 * 详情页的座位列表：席别、票价、余票和预订按钮；没有余票的席别不能预订。
 */
public class HuocheDetailSeatAdapter extends HotelItemAdapter<HuocheSeat> {

    public interface OnBookingClickListener {
        public void onBooking(HuocheSeat seat);
    }

    private OnBookingClickListener onBookingClickListener;

    public HuocheDetailSeatAdapter(Context context) {
        super(context);
    }

    public void setOnBookingClickListener(OnBookingClickListener l) {
        onBookingClickListener = l;
    }

    public void updateSeats(ArrayList<HuocheSeat> seats) {
        setItems(seats);
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        v = row(v, parent, R.layout.view_huoche_detail_seat_item);
        final HuocheSeat seat = getItem(pos);
        ((TextView) v.findViewById(R.id.name)).setText(seat.getName());
        ((TextView) v.findViewById(R.id.price)).setText("¥" + seat.getPrice());
        ((TextView) v.findViewById(R.id.count)).setText(seat.getCount() > 0 ? "余票" + seat.getCount() + "张" : "无票");
        Button book = (Button) v.findViewById(R.id.book);
        // A seat with 0 or fewer tickets gets a disabled button, so it cannot be booked.
        book.setEnabled(seat.getCount() > 0);
        // A new listener on each bind, because a recycled row must book the seat it now shows, not
        // the one it showed before.
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at click time, so a listener set after the rows are drawn still takes
                // effect; without a listener a tap does nothing.
                if (onBookingClickListener != null) {
                    onBookingClickListener.onBooking(seat);
                }
            }
        });
        return v;
    }
}
