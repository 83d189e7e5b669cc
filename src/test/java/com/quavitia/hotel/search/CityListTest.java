package com.quavitia.hotel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.pulltorefresh.PullToRefreshListView;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityListTest {

    @Test
    public void cityListPagesByFifteen() {
        AppDriver d = new AppDriver();
        HotelFilter filter = new HotelFilter();
        filter.setCheckInTime(System.currentTimeMillis() / 1000 + 86400);
        filter.setCheckOutTime(System.currentTimeMillis() / 1000 + 2 * 86400);
        Intent i = new Intent(d.app, QueryHotelListResultActivity.class);
        i.putExtra(QueryHotelActivity.CHECKIN_CITY, "北京");
        i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter);
        final QueryHotelListResultActivity a = (QueryHotelListResultActivity) d.open(i);
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.hotel_listview)).getRefreshableView();
        d.waitFor("first page", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(15 + 1, list.getAdapter().getCount());
        a.findViewById(R.id.ButtonListMore).performClick();
        d.waitFor("second page", 10000, () -> list.getAdapter().getCount() > 16);
        // all 18 in: no footer is left to load the same page again
        assertEquals(18, list.getAdapter().getCount());
        assertTrue(AppDriver.texts(a.getWindow().getDecorView()).toString(),
                AppDriver.texts(a.getWindow().getDecorView()).contains("北京酒店"));
    }
}
