/*
 * Builds each timetable row from the detail model, read live through items() instead of a list set
 * on the adapter. Rows from the model's first position to the train's arrival station are coloured
 * green.
 */
package com.quavitia.huoche.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavitia.hotel.R;
import com.quavitia.hotel.adapter.HotelItemAdapter;
import com.quavitia.model.huoche.HuocheDetailActModel;

import org.json.JSONObject;

import java.util.List;

/**
 * 时刻表：每站的到站、发车时刻和停留时间，读自详情页的模型；所乘区间（上车站到下车站）的车站标成绿色。
 */
public class HuocheDetailTimetableAdapter extends HotelItemAdapter<JSONObject> {

    private HuocheDetailActModel model;

    public HuocheDetailTimetableAdapter(Context context, HuocheDetailActModel model) {
        super(context);
        this.model = model;
    }

    @Override
    protected List<JSONObject> items() {
        return model.getTimetable();
    }

    @Override
    public View getView(int pos, View v, ViewGroup parent) {
        v = row(v, parent, R.layout.view_huoche_detail_timetable_item);
        JSONObject stop = getItem(pos);
        int first = model.getFirstPos();
        // Searches from first for the first stop named like the train's arrival. If none matches,
        // last ends at getCount() and every row from first on is green. With first at 2 and the
        // arrival at row 5, rows 2 to 5 are coloured. The search runs again for every row drawn.
        int last = first;
        while (last < getCount() && !getItem(last).optString("station").equals(model.getHuoche().getArrive())) {
            last++;
        }
        boolean riding = pos >= first && pos <= last;
        TextView station = (TextView) v.findViewById(R.id.station);
        station.setText(stop.optString("station"));
        station.setTextColor(riding ? 0xFF2AA274 : 0xFF333333);
        ((TextView) v.findViewById(R.id.arrive_time)).setText(stop.optString("arrivetime"));
        ((TextView) v.findViewById(R.id.depart_time)).setText(stop.optString("departtime"));
        ((TextView) v.findViewById(R.id.stay)).setText(stop.optString("stay"));
        return v;
    }
}
