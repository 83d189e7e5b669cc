/*
 * Holds one train and one day. setHuoche must come first: it takes the seats of the day the list
 * searched, and every request and getDepartCalendar read the train. The day moves one step at a
 * time, never before today, and each move tells the listener whether a further step back is
 * possible; leftDate and rightDate send no request, so httpHuocheYupiao must be called for the new
 * day's seats.
 */
package com.quavitia.model.huoche;

import com.quavitia.core.KxApplication;
import com.quavitia.core.query.QueryResult;
import com.quavitia.hotel.R;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.model.plane.PlaneBaseActModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 火车票详情页的模型：某一天的座位和余票（可前后翻天，最早到今天），以及车次的时刻表。
 */
public class HuocheDetailActModel extends PlaneBaseActModel {

    public static final String HttpHuocheYupiao_QueryAction = "HuocheDetailActModel.HttpHuocheYupiao_QueryAction";
    public static final String HttpHuocheTimetable_QueryAction = "HuocheDetailActModel.HttpHuocheTimetable_QueryAction";

    /** 日期变了以后告诉页面还能不能再往前翻一天 */
    public interface OnCheckDateListener {
        public void onDateChanged(boolean canNextLeft);
    }

    private Huoche huoche;
    /**
     * Now, with its time of day, until setCheckInCalendar sets a midnight.
     */
    private Calendar checkInCalendar = Calendar.getInstance();
    private ArrayList<HuocheSeat> huocheSeats = new ArrayList<HuocheSeat>();
    /** 时刻表的每一站：station, arrivetime, departtime, stay */
    private ArrayList<JSONObject> timetable = new ArrayList<JSONObject>();
    private OnCheckDateListener onCheckDateListener;

    public HuocheDetailActModel(KxApplication app) {
        super(app);
    }

    /** 座位先用列表页查到的那一天的 */
    public void setHuoche(Huoche huoche) {
        this.huoche = huoche;
        // A copy, so replacing seats here leaves the train's own list alone.
        huocheSeats = new ArrayList<HuocheSeat>(huoche.getSeats());
        // Clears any timetable of a previous train.
        timetable = new ArrayList<JSONObject>();
    }

    public Huoche getHuoche() {
        return huoche;
    }

    public void setOnCheckDateListener(OnCheckDateListener l) {
        onCheckDateListener = l;
    }

    /** 取所给毫秒数那一天的零点 */
    public void setCheckInCalendar(long ms) {
        checkInCalendar = Calendar.getInstance();
        checkInCalendar.setTimeInMillis(ms);
        // Time of day is cleared so the day compares with today's midnight: 18:30 of a day becomes
        // 00:00 of that day.
        checkInCalendar.set(Calendar.HOUR_OF_DAY, 0);
        checkInCalendar.set(Calendar.MINUTE, 0);
        checkInCalendar.set(Calendar.SECOND, 0);
        checkInCalendar.set(Calendar.MILLISECOND, 0);
        notifyDataSetChanged();
    }

    private boolean canLeft() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Strictly later: at today's midnight this is false, one day later it is true.
        return checkInCalendar.getTimeInMillis() > today.getTimeInMillis();
    }

    public void checkLeftDate() {
        if (onCheckDateListener != null) {
            onCheckDateListener.onDateChanged(canLeft());
        }
    }

    /** 前一天，最早到今天 */
    public void leftDate() {
        // At today nothing moves, but the listener and views are still told.
        if (canLeft()) {
            checkInCalendar.add(Calendar.DATE, -1);
        }
        checkLeftDate();
        notifyDataSetChanged();
    }

    /** 后一天 */
    public void rightDate() {
        // No upper bound on the day.
        checkInCalendar.add(Calendar.DATE, 1);
        checkLeftDate();
        notifyDataSetChanged();
    }

    public String getCheckInTimeString() {
        // Zero-padded year-month-day plus the weekday; DAY_OF_WEEK minus 1 indexes week_items from
        // 0.
        return new SimpleDateFormat("yyyy-MM-dd").format(checkInCalendar.getTime()) + " "
                + app.getResources().getStringArray(R.array.week_items)[checkInCalendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 所选那天的发车时刻 */
    public Calendar getDepartCalendar() {
        Calendar cal = (Calendar) checkInCalendar.clone();
        // "08:15" sets hour 8 and minute 15; a time without exactly one colon leaves the day's
        // midnight.
        String[] hm = huoche.getDeparttime().split(":");
        if (hm.length == 2) {
            cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0].trim()));
            cal.set(Calendar.MINUTE, Integer.parseInt(hm[1].trim()));
        }
        return cal;
    }

    public ArrayList<HuocheSeat> getHuocheSeats() {
        return huocheSeats;
    }

    public ArrayList<JSONObject> getTimetable() {
        return timetable;
    }

    /** 时刻表里上车站的位置，列表滚到这一行；时刻表里没有上车站时为 0 */
    public int getFirstPos() {
        for (int i = 0; i < timetable.size(); i++) {
            // Matched by station name against the train's departure station.
            if (timetable.get(i).optString("station").equals(huoche.getDepart())) {
                return i;
            }
        }
        return 0;
    }

    public void httpHuocheYupiao() {
        // A running request for an older day is cancelled so only the latest day's answer lands.
        if (isQuerying(HttpHuocheYupiao_QueryAction)) {
            cancelQuery(HttpHuocheYupiao_QueryAction);
        }
        HashMap<String, String> params = appParams();
        params.put("number", huoche.getName());
        params.put("depart", huoche.getDepart());
        params.put("arrive", huoche.getArrive());
        // Month and day without zero padding, unlike the displayed date: the 7th of March goes as
        // year-3-7.
        params.put("date", new SimpleDateFormat("yyyy-M-d").format(checkInCalendar.getTime()));
        startGet(HttpHuocheYupiao_QueryAction, "huocheyupiao", params);
    }

    public void httpHuocheTimetable() {
        // Not restarted while one is running.
        if (isQuerying(HttpHuocheTimetable_QueryAction) == false) {
            HashMap<String, String> params = appParams();
            params.put("number", huoche.getName());
            startGet(HttpHuocheTimetable_QueryAction, "huochetimetable", params);
        }
    }

    public void cancelHttpHuocheTimetable() {
        if (isQuerying(HttpHuocheTimetable_QueryAction)) {
            cancelQuery(HttpHuocheTimetable_QueryAction);
        }
    }

    /** 查余票失败时不再显示别的日子的座位 */
    @Override
    protected void onQueryCompleted(QueryResult queryResult) {
        String action = queryResult.getQuery().getAction();
        // Success needs code 10000 and an array under "data".
        boolean ok = "10000".equals(queryResult.getApiCode()) && queryResult.getObjectWithJsonKey("data") instanceof JSONArray;
        // This branch does not check ok; the seats become whatever dataObjects returns for the
        // answer.
        if (HttpHuocheYupiao_QueryAction.equals(action)) {
            ArrayList<HuocheSeat> seats = new ArrayList<HuocheSeat>();
            for (JSONObject seat : dataObjects(queryResult)) {
                seats.add(new HuocheSeat(seat));
            }
            huocheSeats = seats;
        } else if (HttpHuocheTimetable_QueryAction.equals(action) && ok) {
            // A failed timetable answer keeps the old timetable.
            timetable = dataObjects(queryResult);
        }
        super.onQueryCompleted(queryResult);
        // Views are notified after every answer, failed ones included.
        notifyDataSetChanged();
    }
}
