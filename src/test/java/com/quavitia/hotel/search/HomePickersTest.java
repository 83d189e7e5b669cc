/*
 * Opens the hotel home by its deep link and works each of its pickers: city, date, keyword and
 * brand, and price. Each test taps a home button, checks which screen opened, picks a row, and
 * then checks the home button's text or the home's model. Some tests go on to search and read the
 * result screen. tap() and pick() give the picker screens time to answer before the next step.
 */
package com.quavitia.hotel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavitia.hotel.HotelMainActivity;
import com.quavitia.hotel.HotelPriceSliderActivity;
import com.quavitia.hotel.HotelSelectCityActivity;
import com.quavitia.hotel.HotelSelectDateActivity;
import com.quavitia.hotel.HotelSelectKeywordActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.model.hotel.HotelMainActModel;
import com.quavitia.test.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The hotel home's pickers: each answers the home by broadcast and the home shows the pick. */
@RunWith(RobolectricTestRunner.class)
public class HomePickersTest {
    AppDriver d;
    HotelMainActivity home;

    @Before
    public void openHome() {
        d = new AppDriver();
        // Each test starts again from the home screen, and the home is kept so the picks can be
        // checked on its buttons and model.
        home = (HotelMainActivity) d.start("kxhotel://hotel_main_kaifang");
    }

    /**
     * Clicks a view on whichever screen is current and lets the app run, then fails unless the
     * expected screen came to the front.
     */
    Activity tap(int id, Class<?> opens) {
        d.current().findViewById(id).performClick();
        d.run(100);
        assertEquals(opens, d.current().getClass());
        return d.current();
    }

    void pick(ListView list, int position) {
        // Passes the row's child view when there is one. The pause afterwards gives the pick time
        // to reach the home and the picker time to close.
        list.performItemClick(list.getChildAt(position), position, position);
        d.run(300);
    }

    @Test
    public void cityPickerSetsTheHomeCity() {
        Activity picker = tap(R.id.select_city_button, HotelSelectCityActivity.class);
        ListView cities = (ListView) picker.findViewById(R.id.city_list);
        assertEquals("杭州", cities.getItemAtPosition(4));
        pick(cities, 4);
        // Once the city is picked, the home is current again.
        assertEquals(home, d.current());
        assertEquals("杭州", ((Button) home.findViewById(R.id.select_city_button)).getText().toString());
        // the keyword picker offers the city's places, and a search there lists the city's hotels
        Activity keywords = tap(R.id.select_keyword_button, HotelSelectKeywordActivity.class);
        final ListView rows = (ListView) keywords.findViewById(R.id.keyword_list);
        d.waitFor("places", 10000, () -> rows.getCount() > 0);
        // The keyword list loads for the city just picked, so its first place depends on that
        // city.
        assertEquals("西湖", rows.getItemAtPosition(0).toString());
        pick(rows, 0);
        home.findViewById(R.id.search_button).performClick();
        d.run(300);
        final QueryHotelListResultActivity list = (QueryHotelListResultActivity) d.current();
        d.waitFor("hotels", 10000, () -> AppDriver.texts(list.getWindow().getDecorView()).toString().contains("香格里拉酒店(西湖店)"));
    }

    @Test
    public void datePickerSetsTheStay() {
        Activity picker = tap(R.id.select_date_button, HotelSelectDateActivity.class);
        final ListView days = (ListView) picker.findViewById(R.id.calendar_days);
        // the next fixed-date holiday within the picker's days carries its name
        Calendar c = Calendar.getInstance();
        // Walks a calendar forward one day per picker row, starting from today, so row i stands
        // for today plus i days.
        for (int i = 0; i < days.getCount(); i++, c.add(Calendar.DATE, 1)) {
            int m = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, hence the +1. Only three fixed holidays are known
            // here, and any of the first seven days of October counts as the national holiday.
            final String name = m == 1 && day == 1 ? "元旦" : m == 5 && day == 1 ? "劳动节" : m == 10 && day <= 7 ? "国庆节" : null;
            if (name != null) {
                final int row = i;
                d.waitFor(name, 10000, () -> ((TextView) days.getAdapter().getView(row, null, days)).getText().toString().contains(name));
                // Only the first holiday inside the range is checked; when none falls inside,
                // nothing is checked.
                break;
            }
        }
        pick(days, 3);
        // After the first pick the title asks for the check-out date, so the second pick sets
        // check-out.
        assertEquals("请选择离店日期", ((TextView) picker.findViewById(R.id.calendar_title)).getText().toString());
        pick(days, 5);
        HotelMainActModel model = (HotelMainActModel) home.getActModel();
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 3);
        // Row 3 is today plus three days, and rows 3 and 5 give a stay of 5 - 3 = 2 nights.
        assertEquals(in.get(Calendar.DAY_OF_YEAR), model.getCheckInCalendar().get(Calendar.DAY_OF_YEAR));
        assertEquals(2, (model.getCheckOutCalendar().getTimeInMillis() - model.getCheckInCalendar().getTimeInMillis()) / 86400000L);
    }

    @Test
    public void keywordPickerOffersTheCityPlacesAndSuggestions() {
        Activity picker = tap(R.id.select_keyword_button, HotelSelectKeywordActivity.class);
        final ListView rows = (ListView) picker.findViewById(R.id.keyword_list);
        d.waitFor("districts", 10000, () -> rows.getCount() > 0);
        assertEquals("王府井", rows.getItemAtPosition(0).toString());
        ((EditText) picker.findViewById(R.id.keyword_edit)).setText("汉庭");
        // Typing replaces the places with suggestions, so the wait ends when the first row
        // contains the typed word.
        d.waitFor("suggestions", 10000, () -> rows.getItemAtPosition(0).toString().contains("汉庭"));
        picker.findViewById(R.id.keyword_tab_brand).performClick();
        assertEquals("如家", rows.getItemAtPosition(0).toString());
        pick(rows, 0);
        HotelMainActModel model = (HotelMainActModel) home.getActModel();
        assertEquals("如家", model.getBrand().title);
        // A brand pick stores both a title and a value in the home's model.
        assertEquals("b1", model.getBrand().value);
    }

    @Test
    public void pricePickerNeedsTwoDifferentMarks() {
        Activity picker = tap(R.id.select_price_button, HotelPriceSliderActivity.class);
        ((SeekBar) picker.findViewById(R.id.price_start)).setProgress(2);
        ((SeekBar) picker.findViewById(R.id.price_end)).setProgress(2);
        picker.findViewById(R.id.price_ensure).performClick();
        assertEquals("起止价格不能相同", ShadowToast.getTextOfLatestToast());
        ((SeekBar) picker.findViewById(R.id.price_end)).setProgress(4);
        picker.findViewById(R.id.price_ensure).performClick();
        d.run(300);
        // Marks 2 and 4 set the home's price button to the label expected for that range.
        assertEquals("300-800元", ((Button) home.findViewById(R.id.select_price_button)).getText().toString());
    }

    @Test
    public void searchOpensTheCityListWithThePicks() {
        HotelMainActModel model = (HotelMainActModel) home.getActModel();
        // With no city, search only shows a toast and stays on the home.
        model.setCity("");
        home.findViewById(R.id.search_button).performClick();
        assertEquals("请选择入住城市", ShadowToast.getTextOfLatestToast());
        model.setCity("北京");
        model.setKeyword("国贸");
        model.setPrices(2, 5);
        // The pause lets the home pick up the model changes before search is pressed.
        d.run(300);
        home.findViewById(R.id.search_button).performClick();
        d.run(300);
        final QueryHotelListResultActivity list = (QueryHotelListResultActivity) d.current();
        d.waitFor("hotels", 10000, () -> AppDriver.texts(list.getWindow().getDecorView()).toString().contains("￥"));
        String shown = AppDriver.texts(list.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("锦江之星酒店(国贸店)"));
        // The city, keyword and price marks 2 to 5 together should give that hotel and leave out
        // the other brand.
        assertTrue(shown, !shown.contains("如家"));
    }

    @Test
    public void flightHomeHotelTabSearchesTheCityList() {
        // The flight home's hotel tab has its own model, and setting its city and price marks
        // leads to the same result screen as the hotel home.
        com.quavitia.plane.PlaneMainActivity plane = (com.quavitia.plane.PlaneMainActivity) d.start("kxplane://welcome");
        com.quavitia.model.plane.PlaneMainActModel model = (com.quavitia.model.plane.PlaneMainActModel) plane.getActModel();
        model.setHotelCity("上海");
        model.setPrices(0, 2);
        d.run(200);
        plane.onSearchClicked();
        d.run(300);
        final QueryHotelListResultActivity list = (QueryHotelListResultActivity) d.current();
        d.waitFor("hotels", 10000, () -> AppDriver.texts(list.getWindow().getDecorView()).toString().contains("￥"));
        String shown = AppDriver.texts(list.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("上海酒店") && shown.contains("300元以下") && shown.contains("如家"));
        // The chosen marks give a price label on the result screen and a full match, so the
        // no-exact-match message must not appear.
        assertTrue(shown, !shown.contains("锦江之星") && !shown.contains("没有完全符合"));
    }
}
