/*
 * Supplies the selectable cities from a string-array resource and a located city name, and reports
 * a choice as an app-wide broadcast. The action tells departure from arrival, the name travels in
 * SelectedCityName, and HuocheMainActModel applies it.
 */
package com.quavitia.model.huoche;

import android.content.Intent;

import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;

/**
 * 火车票城市选择页的模型：可选的城市、定位到的城市；选好的城市以广播告诉火车票首页的模型。
 */
public class HuocheSelectCityActModel extends KxActModel {

    /**
     * This action and the next are the only way the receiver knows which city field to set.
     */
    public static final String SelectedDepartCityBroadcast = "HuocheSelectCityActModel.SelectedDepartCityBroadcast";
    public static final String SelectedArriveCityBroadcast = "HuocheSelectCityActModel.SelectedArriveCityBroadcast";
    public static final String SelectedCityName = "HuocheSelectCityActModel.SelectedCityName";

    private String findCityName = "";

    public HuocheSelectCityActModel(KxApplication app) {
        super(app);
    }

    public String getFindCityName() {
        return findCityName;
    }

    /** 定位到的城市，可在打开选择页之前设置 */
    public void setFindCityName(String findCityName) {
        this.findCityName = findCityName;
        // Before the page is attached the name is only stored and no listener is notified.
        if (act != null) {
            notifyDataSetChanged();
        }
    }

    public String[] getCities() {
        return app.getResources().getStringArray(R.array.huoche_cities);
    }

    public void selectCity(boolean depart, String name) {
        // The action alone carries the departure or arrival choice; an empty name is ignored by
        // the receiver.
        Intent intent = new Intent(depart ? SelectedDepartCityBroadcast : SelectedArriveCityBroadcast);
        intent.putExtra(SelectedCityName, name);
        app.sendBroadcast(intent);
    }
}
