/*
 * Drills down three levels of a nested JSON object of region names. At each level the keys are the
 * names shown, and each key maps to the next level's object. show replaces the list with one
 * level's keys and records that level and its depth. A tap stores the name in chosen[depth], then
 * either descends or, at depth 2, returns all three picks. The first level is loaded before
 * super.onCreate.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.bean.PlaneReceiver;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Picks a province, then a city, then a district, and returns them under "params_sheng",
 * "params_shi" and "params_xian".
 */
public class PlaneSelectSSQActivity extends PlaneBaseActivity {

    /**
     * Indexed by depth, 0 to 2.
     */
    private static final String[] TITLES = {"选择省份", "选择城市", "选择区县"};
    /**
     * chosen[i] holds the pick made at depth i; each level writes only its own slot.
     */
    private final String[] chosen = new String[3];
    private JSONObject level;
    private int depth;
    private KxTitleView titleView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_select_ssq);
        titleView = setUpTitleView();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = (ListView) findViewById(R.id.result_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Adapter items are exactly the keys of level, so the name found here also finds
                // the child object below.
                chosen[depth] = adapter.getItem(position);
                if (depth == 2) {
                    Intent data = new Intent();
                    data.putExtra("params_sheng", chosen[0]);
                    data.putExtra("params_shi", chosen[1]);
                    data.putExtra("params_xian", chosen[2]);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Example: tapping a province at depth 0 stores chosen[0] and shows that
                    // province's cities at depth 1.
                    show(level.optJSONObject(chosen[depth]), depth + 1);
                }
            }
        });
        show(PlaneReceiver.loadRegions(this), 0);
        super.onCreate(savedInstanceState);
    }

    private void show(JSONObject names, int depth) {
        this.level = names;
        this.depth = depth;
        titleView.setTitle(TITLES[depth]);
        adapter.clear();
        // The order follows JSONObject's key iteration; no sorting is applied.
        for (Iterator<String> it = names.keys(); it.hasNext(); ) {
            adapter.add(it.next());
        }
    }
}
