/*
 * Shows a picked departure date with its weekday on one button and keeps its own copy of that
 * date: setDate stores and displays it, getDate reads the stored copy, and the screen supplies the
 * click handler.
 */
package com.quavitia.huoche.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavitia.hotel.R;

import java.util.Calendar;

/**
 * 火车票出发日期输入：显示所选日期，点击去选日期。getDate 给出 int[]{年, 月(从0起), 日}。
 */
public class HuocheDateInputView extends LinearLayout {

    private Button date;
    /**
     * Today, until setDate is called; the constructor displays it at once.
     */
    private Calendar calendar = Calendar.getInstance();

    public HuocheDateInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_huoche_date_input, this, true);
        date = (Button) findViewById(R.id.date);
        setDate(calendar);
    }

    public void setDate(Calendar cal) {
        // A clone, so later changes to the caller's calendar leave the stored date alone.
        calendar = (Calendar) cal.clone();
        // DAY_OF_WEEK runs 1 to 7 from Sunday, so minus 1 indexes week_items from 0; the month is
        // shown counting from 1.
        date.setText(String.format("%d年%d月%d日 %s", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), getResources().getStringArray(R.array.week_items)[cal.get(Calendar.DAY_OF_WEEK) - 1]));
    }

    public int[] getDate() {
        return new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public void setDateClickListener(OnClickListener l) {
        date.setOnClickListener(l);
    }
}
