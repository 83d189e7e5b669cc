/*
 * Lists the model's cities for picking one. The title passed in both labels the screen and decides
 * the side: a title equal to DepartTitle picks the departure city, and anything else, null
 * included, picks the arrival city. Each model update rebuilds the list with the located city
 * first and not repeated further down. A tap hands the city to the model and closes the screen.
 */
package com.quavitia.huoche;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.huoche.HuocheSelectCityActModel;

import java.util.ArrayList;

/**
 * 火车票城市选择页。给的标题是“选择出发城市”时选的是出发城市，否则是到达城市；定位到的城市排在最前面。
 */
public class HuocheSelectCityActivity extends KxUMActivity {

    /**
     * Intent extra key for the title string.
     */
    public static final String Title = "HuocheSelectCityActivity.Title";
    public static final String DepartTitle = "选择出发城市";

    private ArrayAdapter<String> adapter;

    @Override
    protected KxActModel onCreateActModel() {
        return new HuocheSelectCityActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_huoche_select_city);
        final String title = getIntent().getStringExtra(Title);
        KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.btn_huoche_back_menu);
        titleView.setBackgroundColor(0xFF2AA274);
        titleView.setBottomLineColor(0xFF2AA274);
        titleView.setTitleTextColor(0xffffffff);
        titleView.setTitle(title);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Backed by a growable ArrayList, because clear and add on an ArrayAdapter over a
        // fixed-size list would throw.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.result_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                HuocheSelectCityActModel model = (HuocheSelectCityActModel) getActModel();
                // The side comes only from comparing the title text, so a caller must pass
                // DepartTitle exactly to choose the departure city.
                model.selectCity(DepartTitle.equals(title), adapter.getItem(pos));
                finish();
            }
        });
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        HuocheSelectCityActModel smodel = (HuocheSelectCityActModel) model;
        adapter.clear();
        String find = smodel.getFindCityName();
        if (find != null && find.length() > 0) {
            adapter.add(find);
        }
        for (String city : smodel.getCities()) {
            // Skips the located city so it appears once: located "上海" with cities 北京 and 上海 lists
            // 上海, then 北京.
            if (!city.equals(find)) {
                adapter.add(city);
            }
        }
    }
}
