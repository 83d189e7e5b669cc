/*
 * Inflates two city buttons and a swap button into itself and exposes them to the screen. The
 * cities are set and read as button text, and the three clicks go to listeners the screen
 * supplies.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.hotel.R;

/**
 * 火车票出发、到达城市输入：两个城市按钮，中间是交换按钮。交换由监听者改模型，本身不交换。
 */
public class HuocheCitiesInputView extends LinearLayout {

    private Button depart;
    private Button arrive;
    private Button swap;

    public HuocheCitiesInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views to this LinearLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_huoche_cities_input, this, true);
        depart = (Button) findViewById(R.id.depart_city);
        arrive = (Button) findViewById(R.id.arrive_city);
        swap = (Button) findViewById(R.id.swap);
    }

    public void setDepart(String city) {
        depart.setText(city);
    }

    public String getDepart() {
        // The button text is the only stored value, so what the button shows is what is read back.
        return depart.getText().toString();
    }

    public void setArrive(String city) {
        arrive.setText(city);
    }

    public String getArrive() {
        return arrive.getText().toString();
    }

    /**
     * The listener can read getDepart and getArrive and write them back crosswise with setDepart
     * and setArrive.
     */
    public void setOnSwapClickListener(OnClickListener l) {
        swap.setOnClickListener(l);
    }

    public void setDepartClickListener(OnClickListener l) {
        depart.setOnClickListener(l);
    }

    public void setArriveClickListener(OnClickListener l) {
        arrive.setOnClickListener(l);
    }
}
