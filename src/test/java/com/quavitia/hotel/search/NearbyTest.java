/*
 * Exercises the nearby search: the home's shake button, the nearby list's radius choices and
 * paging, a long press on its map, and its filter and date pickers. openAround() opens the nearby
 * list at fixed coordinates with a one-night stay and waits for its first rows. Results from the
 * map and filter screens are passed back by hand, either through CityListTest.child() or the same
 * shadow calls written out.
 */
package com.quavitia.hotel.search;

import static com.quavitia.hotel.search.CityListTest.list;
import static com.quavitia.hotel.search.CityListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.MapView;
import com.quavitia.hotel.AroundHotelActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.ShowMapActivity;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The nearby search: from the home's shake button to the nearby list, its radius and its map. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Test
    public void shakeButtonOpensTheNearbyListByDistance() {
        AppDriver d = new AppDriver();
        d.start("kxhotel://hotel_main_kaifang");
        d.current().findViewById(R.id.shake).performClick();
        d.waitFor("nearby list", 20000, () -> d.current() instanceof AroundHotelActivity
                && rows(list(d.current())).size() > 0);
        List<Hotel> hotels = rows(list(d.current()));
        for (int i = 1; i < hotels.size(); i++) {
            // Rows from the shake search must come in non-decreasing distance order, for example
            // 120, 120, 340.
            assertTrue(Integer.parseInt(hotels.get(i - 1).mDistance) <= Integer.parseInt(hotels.get(i).mDistance));
        }
        String shown = AppDriver.texts(d.current().getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("附近酒店") && shown.contains("米"));
    }

    AroundHotelActivity openAround(AppDriver d) {
        // Check-in and check-out are seconds since the epoch, tomorrow and the day after, and the
        // coordinates fix where the search is made.
        Intent i = new Intent(d.app, AroundHotelActivity.class);
        i.putExtra(QueryHotelActivity.CHECKIN_CITY, "北京");
        i.putExtra(AroundHotelActivity.TIME_CHECKIN, System.currentTimeMillis() / 1000 + 86400);
        i.putExtra(AroundHotelActivity.TIME_CHECKOUT, System.currentTimeMillis() / 1000 + 2 * 86400);
        i.putExtra(AroundHotelActivity.LATITUDE_LOCATION, 39.9297);
        i.putExtra(AroundHotelActivity.LONGITUDE_LOCATION, 116.3860);
        final AroundHotelActivity a = (AroundHotelActivity) d.open(i);
        d.waitFor("nearby rows", 20000, () -> rows(list(a)).size() > 0);
        return a;
    }

    @Test
    public void widerRadiusFindsMoreHotels() throws Exception {
        AppDriver d = new AppDriver();
        final AroundHotelActivity a = openAround(d);
        final int before = rows(list(a)).size();
        // The radius choices are kept in a private field, so they are read by reflection and
        // clicked directly.
        java.lang.reflect.Field f = AroundHotelActivity.class.getDeclaredField("mPopListView");
        f.setAccessible(true);
        ListView radius = (ListView) f.get(a);
        // Option 3 widens the radius. The button then reads as ten kilometres and every distance
        // is under 10000 m.
        radius.performItemClick(null, 3, 3);
        d.waitFor("wider radius", 20000, () -> rows(list(a)).size() > before);
        assertEquals("10公里内", ((Button) a.findViewById(R.id.recomment_button)).getText().toString());
        for (Hotel h : rows(list(a))) {
            assertTrue(h.mDistance, Integer.parseInt(h.mDistance) < 10000);
        }
        // the next page completes the list and takes the footer away: no page comes twice
        a.findViewById(R.id.ButtonListMore).performClick();
        d.waitFor("second page", 20000, () -> rows(list(a)).size() > 15);
        d.run(300);
        List<Hotel> all = rows(list(a));
        // Putting the ids in a set removes repeats, so a size equal to the row count proves no
        // hotel appeared twice.
        java.util.Set<String> ids = new java.util.HashSet<String>();
        for (Hotel h : all) {
            ids.add(h.mId);
        }
        assertEquals(all.size(), ids.size());
        // The adapter count equals the hotel rows, so no footer row is left after the last page.
        assertEquals(all.size(), list(a).getAdapter().getCount());
    }

    @Test
    public void longPressOnTheMapSearchesThere() {
        AppDriver d = new AppDriver();
        final AroundHotelActivity a = openAround(d);
        a.findViewById(R.id.left_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // Takes the same start off the plain queue too, so it is not found again later.
        shadowOf(a).getNextStartedActivity();
        final ShowMapActivity map = Robolectric.buildActivity(ShowMapActivity.class, asked.intent).setup().get();
        MapView view = (MapView) map.findViewById(R.id.MapViewMap);
        int overlays = view.getOverlays().size();
        assertTrue(overlays > 0);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is sent and never followed by an up. The map is expected to read a
        // press held this way as a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        d.waitFor("search here", 20000, () -> {
            try {
                // The map screen's private location list is filled only after the search at the
                // pressed point, so reflection is used to see when that has happened.
                java.lang.reflect.Field f = ShowMapActivity.class.getDeclaredField("mLocationList");
                f.setAccessible(true);
                return f.get(map) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        map.findViewById(R.id.return_button).performClick();
        // The return button has to finish with the result code the nearby screen expects before
        // its result is passed back.
        assertEquals(3334, shadowOf(map).getResultCode());
        shadowOf(a).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        d.run(200);
        assertTrue(rows(list(a)).size() > 0);
        assertEquals(View.VISIBLE, list(a).getVisibility());
    }

    @Test
    public void filterAndDatesRequeryTheNearbyList() {
        AppDriver d = new AppDriver();
        final AroundHotelActivity a = openAround(d);
        a.findViewById(R.id.select_custom).performClick();
        CityListTest.child(a, sift -> {
            d.waitFor("options", 20000, () -> sift.findViewById(R.id.ensure_button).getVisibility() == View.VISIBLE);
            // The area choice is hidden when the filter is opened from the nearby list.
            assertEquals(View.GONE, sift.findViewById(R.id.area_layout).getVisibility());
            sift.findViewById(R.id.hotel_price_button).performClick();
            CityListTest.child(sift, c -> ((ListView) c.findViewById(R.id.price_list)).performItemClick(null, 1, 1));
            sift.findViewById(R.id.ensure_button).performClick();
        });
        d.waitFor("cheap hotels", 20000, () -> {
            List<Hotel> hotels = rows(list(a));
            for (Hotel h : hotels) {
                // Option 1 of the price picker should keep every price at 150 or below, and the
                // wait goes on while any row is above.
                if (Integer.parseInt(h.mPrice) > 150) {
                    return false;
                }
            }
            return hotels.size() > 0;
        });
        a.findViewById(R.id.change_calander_layout).performClick();
        CityListTest.child(a, c -> {
            ListView days = (ListView) c.findViewById(R.id.calendar_days);
            // Days 2 and 4 give a stay of 4 - 2 = 2 nights, which the screen should show.
            days.performItemClick(null, 2, 2);
            days.performItemClick(null, 4, 4);
        });
        d.waitFor("two nights", 20000, () -> AppDriver.texts(a.getWindow().getDecorView()).contains("2晚"));
    }
}
