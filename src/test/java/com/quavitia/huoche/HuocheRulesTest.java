package com.quavitia.huoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavitia.core.KxApplication;
import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.HuocheMainActModel;
import com.quavitia.model.huoche.bean.HuocheSearchHistory;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.stub.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;

/** The train rules: search history, previous and next day, the timetable row to scroll to. */
@RunWith(RobolectricTestRunner.class)
public class HuocheRulesTest {

    private final boolean[] canLeft = new boolean[1];

    private HuocheDetailActModel model(String depart, String arrive) throws Exception {
        HuocheDetailActModel model = new HuocheDetailActModel((KxApplication) RuntimeEnvironment.getApplication());
        model.setHuoche(new Huoche(new JSONObject().put("name", "G13").put("depart", depart)
                .put("arrive", arrive).put("departtime", "12:52")));
        model.setOnCheckDateListener(new HuocheDetailActModel.OnCheckDateListener() {
            @Override
            public void onDateChanged(boolean canNextLeft) {
                canLeft[0] = canNextLeft;
            }
        });
        return model;
    }

    @Test
    public void previousDayStopsAtToday() throws Exception {
        HuocheDetailActModel model = model("济南西", "上海虹桥");
        model.setCheckInCalendar(System.currentTimeMillis());
        String today = model.getCheckInTimeString();
        model.leftDate();
        assertEquals(today, model.getCheckInTimeString());
        assertFalse(canLeft[0]);
        model.rightDate();
        assertTrue(canLeft[0]);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH), model.getDepartCalendar().get(Calendar.DAY_OF_MONTH));
        assertEquals(12, model.getDepartCalendar().get(Calendar.HOUR_OF_DAY));
        model.leftDate();
        assertEquals(today, model.getCheckInTimeString());
        assertFalse(canLeft[0]);
    }

    @Test
    public void timetableScrollsToTheBoardingStop() throws Exception {
        ApiServer.start();
        HuocheDetailActModel model = model("济南西", "上海虹桥");
        model.httpHuocheTimetable();
        while (model.isQuerying(HuocheDetailActModel.HttpHuocheTimetable_QueryAction)) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, model.getTimetable().size());
        assertEquals(2, model.getFirstPos());
    }

    @Test
    public void historyKeepsTheNewestOnceAndAtMostTen() {
        HuocheMainActModel model = new HuocheMainActModel((KxApplication) RuntimeEnvironment.getApplication());
        for (int i = 0; i < 12; i++) {
            model.setHuocheDepartCity("北京");
            model.setHuocheArriveCity("城" + i);
            model.appendSearchHistroy();
        }
        model.setHuocheArriveCity("城5");
        model.appendSearchHistroy();
        ArrayList<HuocheSearchHistory> all = model.getHuocheSearchHistorys();
        assertEquals(HuocheMainActModel.MaxSearchHistorys, all.size());
        assertEquals("城5", all.get(0).getArrive());
        assertEquals("城11", all.get(1).getArrive());
        assertTrue(model.deleteSearchHistroy(new HuocheSearchHistory("北京", "城5")));
        assertFalse(model.deleteSearchHistroy(new HuocheSearchHistory("北京", "城5")));
        assertEquals(9, new HuocheMainActModel((KxApplication) RuntimeEnvironment.getApplication()).getHuocheSearchHistorys().size());
    }
}
