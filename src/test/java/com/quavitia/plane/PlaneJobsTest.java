/*
 * Drives the flight screens through AppDriver and checks what they show against the server's
 * replies. It covers a flight detail opened from an intent extra, the special-fare list with its
 * price sort and arrival-city filter, and a flight status found from the home search, followed and
 * then unfollowed. JUnit builds a new instance per test, so each test gets its own driver and
 * starts from fresh screens. The static helpers read every visible text, tap list rows through the
 * adapter, and click a view by its exact text.
 */
package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneDisActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.test.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The flight jobs, each from its screen as the app opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlaneJobsTest {

    final AppDriver driver = new AppDriver();
    /**
     * The cast runs when the instance is built, so a test application of another type fails every
     * test before it starts.
     */
    final KxApplication app = (KxApplication) driver.app;

    /**
     * Joins all visible texts with a bar and searches the joined string, so a match may span two
     * neighbouring views; hidden views never count because texts skips them.
     */
    static boolean shows(android.app.Activity a, String text) {
        return String.join("|", AppDriver.texts(a.getWindow().getDecorView())).contains(text);
    }

    static void tap(ListView list, int position) {
        // The row view comes from the adapter itself, so the click works even for a row the list
        // has not laid out; the position doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static String tomorrow() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        // Calendar months count from zero, hence the +1; no field is zero-padded, so month 0 and
        // day 5 give "1" and "5", not "01" and "05".
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void flightDetailShowsTheOffersPricesRulesAndContacts() throws Exception {
        // The date inside the ota value and the date set on the flight below are both tomorrow, so
        // the two never disagree and never name a past day.
        PlaneFlight f = new PlaneFlight(new JSONObject().put("fn", "CA1501").put("co", "CA").put("stime", "07:30")
                .put("atime", "09:40").put("ota", "CA1501_" + tomorrow() + "_2"));
        f.setDate(tomorrow());
        android.app.Activity a = driver.open(new Intent(app, PlaneFlightDetailActivity.class)
                .putExtra(PlaneFlightDetailActivity.Flight, f));
        // Offers arrive asynchronously; the later checks only run once the seller's name is on
        // screen or ten seconds have passed.
        driver.waitFor("offer", 10000, () -> shows(a, "蓝天商旅"));
        assertTrue(shows(a, "机建￥50"));
        assertTrue(shows(a, "改期免费一次"));
        assertTrue(shows(a, "400-555-0103"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ok_root).getVisibility());
    }

    @Test
    public void specialFaresFollowThePickedCitiesAndSortByPrice() {
        clickText(PlaneHomeTest.home(driver), "特价机票");
        // Lets the driver follow the activity the click started, so current() is the fare screen
        // and not the home.
        driver.run(100);
        PlaneDisActivity dis = (PlaneDisActivity) driver.current();
        PlaneDisActModel model = (PlaneDisActModel) dis.getActModel();
        // Polls the model's flag rather than the list, since the sort and the checks below read
        // the model's fares.
        driver.waitFor("fares", 10000, () -> model.isHasDises());
        dis.findViewById(R.id.sort_price).performClick();
        List<JSONObject> fares = model.getDises();
        // Checks that prices never decrease; with zero or one fare the loop checks nothing, and
        // optInt reads a missing price as 0.
        for (int i = 1; i < fares.size(); i++) {
            assertTrue(fares.get(i - 1).optInt("price") <= fares.get(i).optInt("price"));
        }
        PlaneHomeTest.cityButton(dis, 2).performClick();
        driver.run(100);
        tap((ListView) driver.current().findViewById(R.id.ListViewResultList), 1 + 4); // after 不限: 北京 成都 广州 杭州 上海
        // Waits for both the new arrival city and the end of the query, so the fares checked below
        // are not the ones listed before the city changed.
        driver.waitFor("fares to 上海", 10000, () -> "上海".equals(model.getArrive()) && !model.isQuerying(PlaneDisActModel.HttpPlaneDis_QueryAction));
        for (JSONObject fare : model.getDises()) {
            assertEquals("北京", fare.optString("depart"));
            assertEquals("上海", fare.optString("arrive"));
        }
    }

    @Test
    public void aStatusFromTheHomesSearchCanBeFollowedAndUnfollowed() {
        android.app.Activity home = PlaneHomeTest.home(driver);
        ((PlaneTabBarView) home.findViewById(R.id.tabbar)).selectItem(1);
        driver.run(100);
        home.findViewById(R.id.search).performClick();
        driver.waitFor("status list", 10000, () -> driver.current() instanceof PlaneFlightStatusListActivity);
        // Row 1 is tapped, not row 0; the flight it opens must be MU5102 with the planned times
        // asserted below.
        tap((ListView) driver.current().findViewById(R.id.ListViewResultList), 1);
        driver.run(100);
        android.app.Activity detail = driver.current();
        assertTrue(detail instanceof PlaneFlightStatusDetailActivity);
        assertTrue(shows(detail, "MU5102"));
        assertTrue(shows(detail, "计划：09:00 - 11:10"));
        // Checked with the longer text because shows matches substrings, and 关注 alone would also
        // be found inside 取消关注.
        assertFalse(shows(detail, "取消关注"));
        // clickText needs the exact text, so this picks the follow button even when an unfollow
        // button is present.
        clickText(detail, "关注");
        assertTrue(shows(detail, "取消关注"));
        // The followed list is opened anew each time, so its count reflects the follows stored
        // now, not an earlier screen's contents.
        android.app.Activity followed = driver.open(new Intent(app, PlaneFollowedFlightListActivity.class));
        assertEquals(1, ((ListView) followed.findViewById(R.id.ListViewResultList)).getCount());
        assertTrue(shows(followed, "MU5102"));
        // The detail screen is paused beneath the followed list but its views still take clicks.
        clickText(detail, "取消关注");
        followed = driver.open(new Intent(app, PlaneFollowedFlightListActivity.class));
        assertEquals(0, ((ListView) followed.findViewById(R.id.ListViewResultList)).getCount());
    }

    static void clickText(android.app.Activity a, String text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText matches substrings ignoring case, so the loop below keeps only a view
        // whose whole text is equal.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            // Assumes every matching view is a TextView; the first exact match is clicked and
            // later ones are ignored.
            if (text.contentEquals(((android.widget.TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }


}
