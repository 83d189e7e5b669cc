/*
 * Holds the train search form. Departure and arrival cities live in the "HUOCHE_INPUT_DATA"
 * preferences with defaults, and every change is written back at once. The date is not stored: it
 * is reset to tomorrow at construction and on every onCreate. The city and date pages report
 * choices by broadcast, and onReceive, registered in onCreate, applies them and notifies
 * listeners. The search history is a JSON array string in the same preferences, rewritten whole on
 * each change, and HuocheListActModel reads the form through the getters.
 */
package com.quavitia.model.huoche;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.quavitia.model.plane.PlaneMainActModel;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 火车票首页的模型：火车票的出发、到达城市、出发日期和查询历史；酒店、摇一摇、定位和机票部分与机票首页相同，继承自
 * PlaneMainActModel。
 */
public class HuocheMainActModel extends PlaneMainActModel {

    /** 日期选择页选好日期后发出的广播，日期为 int[]{年, 月(从0起), 日} */
    public static final String SelectDateBroadcast = "HuocheSelectDateActModel.SelectDateBroadcast";
    /**
     * Extra key of the int array that goes with SelectDateBroadcast.
     */
    public static final String SelectedDate = "HuocheSelectDateActModel.SelectedDate";

    /** 最多保存的查询历史条数 */
    public static final int MaxSearchHistorys = 10;

    private SharedPreferences huocheSp;
    private String huocheDepartCity;
    private String huocheArriveCity;
    private Calendar huocheDepartCalendar;
    /**
     * Newest first, with no two entries for the same city pair and at most MaxSearchHistorys
     * entries.
     */
    private ArrayList<HuocheSearchHistory> huocheSearchHistorys = new ArrayList<HuocheSearchHistory>();

    public HuocheMainActModel(KxApplication app) {
        super(app);
        huocheSp = app.getSharedPreferences("HUOCHE_INPUT_DATA", Context.MODE_PRIVATE);
        huocheDepartCity = huocheSp.getString("DEPART", "北京");
        huocheArriveCity = huocheSp.getString("ARRIVE", "上海");
        // The stored history is read once here; the in-memory list is the working copy from then
        // on.
        try {
            JSONArray arr = new JSONArray(huocheSp.getString("HISTORYS", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                huocheSearchHistorys.add(new HuocheSearchHistory(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // On bad JSON, entries read before the error stay and the rest are dropped; nothing is
            // rewritten until the next save.
            e.printStackTrace();
        }
        resetHuocheDepartDate();
    }

    @Override
    public KxActModel onCreate(KxActivity act) {
        KxActModel model = super.onCreate(act);
        // Receivers are registered only when the parent attached an activity, for the two city
        // broadcasts and the date broadcast.
        if (this.act != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(HuocheSelectCityActModel.SelectedDepartCityBroadcast);
            filter.addAction(HuocheSelectCityActModel.SelectedArriveCityBroadcast);
            filter.addAction(SelectDateBroadcast);
            this.act.registerReceiver(this, filter);
        }
        // Every opening of the page discards a date picked on an earlier opening and starts again
        // from tomorrow.
        resetHuocheDepartDate();
        return model;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The parent's handling runs first for the actions it registered; the checks below handle
        // only the train actions.
        super.onReceive(context, intent);
        String action = intent.getAction();
        // Read for every action; it is null for the date broadcast and is not used there.
        String city = intent.getStringExtra(HuocheSelectCityActModel.SelectedCityName);
        if (HuocheSelectCityActModel.SelectedDepartCityBroadcast.equals(action)) {
            // An empty or missing city leaves the current one in place.
            if (!Tools.isEmpty(city)) {
                setHuocheDepartCity(city);
            }
        } else if (HuocheSelectCityActModel.SelectedArriveCityBroadcast.equals(action)) {
            if (!Tools.isEmpty(city)) {
                setHuocheArriveCity(city);
            }
        } else if (SelectDateBroadcast.equals(action)) {
            int[] sd = intent.getIntArrayExtra(SelectedDate);
            // An array shorter than three ints is ignored and the date stays unchanged.
            if (sd != null && sd.length >= 3) {
                // Only year, month and day change, so the midnight time from resetHuocheDepartDate
                // stays. The month is 0-based, so {y, 0, 1} is January 1, and the lenient default
                // Calendar rolls over out-of-range days, so day 32 of month 0 becomes February 1.
                huocheDepartCalendar.set(sd[0], sd[1], sd[2]);
                notifyDataSetChanged();
            }
        }
    }

    /** 默认出发日期为明天零点 */
    private void resetHuocheDepartDate() {
        // A new Calendar each time, so a clone taken earlier by the list model is not touched.
        huocheDepartCalendar = Calendar.getInstance();
        huocheDepartCalendar.set(Calendar.HOUR_OF_DAY, 0);
        huocheDepartCalendar.set(Calendar.MINUTE, 0);
        huocheDepartCalendar.set(Calendar.SECOND, 0);
        huocheDepartCalendar.set(Calendar.MILLISECOND, 0);
        // The day is added after clearing the time, and add carries over month and year ends, so
        // the last day of a month gives the 1st of the next.
        huocheDepartCalendar.add(Calendar.DATE, 1);
    }

    public Calendar getHuocheDepartCalendar() {
        return huocheDepartCalendar;
    }

    public String getHuocheDepartCity() {
        return huocheDepartCity;
    }

    public void setHuocheDepartCity(String city) {
        huocheDepartCity = city;
        // commit writes synchronously, so the new city is stored before listeners are notified.
        huocheSp.edit().putString("DEPART", city).commit();
        notifyDataSetChanged();
    }

    public String getHuocheArriveCity() {
        return huocheArriveCity;
    }

    public void setHuocheArriveCity(String city) {
        huocheArriveCity = city;
        huocheSp.edit().putString("ARRIVE", city).commit();
        notifyDataSetChanged();
    }

    public ArrayList<HuocheSearchHistory> getHuocheSearchHistorys() {
        // A copy, so callers cannot change the stored list without going through append or delete.
        return new ArrayList<HuocheSearchHistory>(huocheSearchHistorys);
    }

    /** 当前的出发、到达城市放到历史的最前面，同样的一条只留一次，最多留 MaxSearchHistorys 条 */
    public void appendSearchHistory() {
        HuocheSearchHistory sh = new HuocheSearchHistory(huocheDepartCity, huocheArriveCity);
        // remove uses equals, so the same city pair moves to the front instead of appearing twice;
        // with [A-B, C-D], appending C-D gives [C-D, A-B].
        huocheSearchHistorys.remove(sh);
        huocheSearchHistorys.add(0, sh);
        // Trims from the tail, so with 11 entries the oldest one is dropped to leave 10.
        while (huocheSearchHistorys.size() > MaxSearchHistorys) {
            huocheSearchHistorys.remove(huocheSearchHistorys.size() - 1);
        }
        saveSearchHistorys();
    }

    /** 删掉一条历史，历史里没有这一条时返回 false */
    public boolean deleteSearchHistory(HuocheSearchHistory sh) {
        // Matches by equals, that is by both cities, not by the same object.
        boolean result = huocheSearchHistorys.remove(sh);
        if (result) {
            saveSearchHistorys();
        }
        return result;
    }

    private void saveSearchHistorys() {
        JSONArray arr = new JSONArray();
        for (HuocheSearchHistory sh : huocheSearchHistorys) {
            arr.put(sh.getJSONObject());
        }
        // The whole list replaces the stored string each time.
        huocheSp.edit().putString("HISTORYS", arr.toString()).commit();
    }
}
