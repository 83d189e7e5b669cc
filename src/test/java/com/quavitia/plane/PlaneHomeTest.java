package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.core.KxApplication;
import com.quavitia.core.query.GetMethod;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneAirportsDatabaseHelper;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.bean.AirportCodeResult;
import com.quavitia.model.plane.bean.PlaneBanner;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.test.AppDriver;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

/** The flight home (kxplane://welcome) and the jobs started from it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class PlaneHomeTest {

    final AppDriver driver = new AppDriver();
    /**
     * The same application as the driver's, typed for the database helpers.
     */
    final KxApplication app = (KxApplication) driver.app;

    /** The flight home, once its start has filled the city table. */
    static PlaneMainActivity home(AppDriver driver) {
        PlaneMainActivity home = (PlaneMainActivity) driver.start("kxplane://welcome");
        PlaneCityDatabaseHelper cdh = new PlaneCityDatabaseHelper((KxApplication) driver.app);
        // The start fills the city table in the background; until version 3 is stored, the city
        // pickers may be empty.
        driver.waitFor("city table", 10000, () -> cdh.getDataVersion() == 3);
        return home;
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // The 100 ms run lets a screen opened by the click become driver.current.
        driver.run(100);
    }

    /** Taps a line of the list on the screen now shown, which answers and closes. */
    void pick(int listId, int position) {
        ListView list = (ListView) driver.current().findViewById(listId);
        // Builds the row view from the adapter and passes the position as both position and id, so
        // this works even if the list has laid out no children.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        driver.run(200);
    }

    static Button cityButton(Activity a, int index) {
        // Children 0 and 2 of input_cities are the departure and arrival buttons.
        return (Button) ((ViewGroup) a.findViewById(R.id.input_cities)).getChildAt(index);
    }

    @Test
    public void searchWithPickedCitiesAndDateOpensTheFlightList() {
        PlaneMainActivity home = home(driver);
        cityButton(home, 0).performClick(); // depart
        driver.run(100);
        pick(R.id.ListViewResultList, 4); // 北京 成都 广州 杭州 上海
        cityButton(home, 2).performClick(); // arrive
        driver.run(100);
        // Row 0 of the arrival list is the city whose name the next lines expect on the arrival
        // button.
        pick(R.id.ListViewResultList, 0);
        assertEquals("上海", cityButton(home, 0).getText().toString());
        assertEquals("北京", cityButton(home, 2).getText().toString());
        click(home, R.id.input_date);
        // Calendar cell 3 is chosen; the date strip's third day must then equal that date's day of
        // month.
        pick(R.id.calendar_days, 3);
        click(home, R.id.search_button);
        driver.waitFor("flight list", 10000, () -> driver.current() instanceof PlaneFlightListActivity);
        PlaneFlightListActModel list = (PlaneFlightListActModel) ((PlaneFlightListActivity) driver.current()).getActModel();
        assertEquals("SHA", list.getDepart());
        assertEquals(3, list.getShowFlights().size());
        assertEquals(((PlaneMainActModel) home.getActModel()).getPlaneFlightDepartCalendar().get(java.util.Calendar.DAY_OF_MONTH),
                list.getDateArray()[2]);
    }

    @Test
    public void searchWithoutFlightsSaysSo() {
        PlaneMainActivity home = home(driver);
        cityButton(home, 0).performClick();
        driver.run(100);
        // Only the departure changes; the default arrival gives a route with no flights.
        pick(R.id.ListViewResultList, 3); // 杭州 - 上海: no flights
        click(home, R.id.search_button);
        // Waits only until a dialog exists, then reads its message through the extracted shadow.
        driver.waitFor("dialog", 10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("没有搜索到符合您的搜索条件的航班",
                ((ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage().toString());
        // The refusal keeps the user on the home screen.
        assertTrue(driver.current() instanceof PlaneMainActivity);
    }

    /** Runs the main thread's tasks one at a time, the app's other threads running meanwhile, until the condition holds. */
    static void stepUntil(String what, java.util.function.BooleanSupplier condition) throws InterruptedException {
        // A wall-clock deadline of 10000 ms; once it passes, the assertTrue fails with the
        // waited-for name.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // When the main looper has nothing to run, a 5 ms sleep lets the app's other threads
            // progress; otherwise exactly one task runs, so the condition is checked between
            // tasks.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    @Test
    public void flightListSortsFiltersExpandsOffersChangesDayAndBooksTheReturn() throws Exception {
        PlaneMainActivity home = home(driver);
        click(home, R.id.search_button);
        driver.waitFor("flight list", 10000, () -> driver.current() instanceof PlaneFlightListActivity);
        PlaneFlightListActivity listScreen = (PlaneFlightListActivity) driver.current();
        PlaneFlightListActModel model = (PlaneFlightListActModel) listScreen.getActModel();
        ListView rows = (ListView) listScreen.findViewById(R.id.ListViewResultList);
        click(listScreen, R.id.sort_price);
        // A second press on price sort switches it to descending.
        click(listScreen, R.id.sort_price);
        assertEquals(PlaneFlightListActModel.SortType_Price_Desc, model.getSortType());
        // Filter: the afternoon band only.
        click(listScreen, R.id.filter);
        PlaneJobsTest.clickText(listScreen, "12:00-18:00");
        PlaneJobsTest.clickText(listScreen, "确定");
        driver.run(100);
        assertEquals(1, model.getShowFlights().size());
        // A filter that finds flights closes the filter panel.
        assertEquals(View.INVISIBLE, listScreen.findViewById(R.id.filter_root).getVisibility());
        // No afternoon flight of 东航: refused, the last filter stays; the morning one of 东航 is MU5102.
        click(listScreen, R.id.filter);
        PlaneJobsTest.clickText(listScreen, "东航 MU");
        PlaneJobsTest.clickText(listScreen, "确定");
        // This filter combination matches nothing, so it is refused and the shown list keeps the
        // previous filter's single flight.
        assertEquals("筛选无结果，请更换其他筛选条件！", PlaneAccountTest.dialogMessage(driver));
        assertEquals("CA1519", model.getShowFlights().get(0).getFn());
        PlaneJobsTest.clickText(listScreen, "12:00-18:00");
        // Clicking a time band toggles it: the afternoon band goes off and the morning band goes
        // on, with the airline filter still set.
        PlaneJobsTest.clickText(listScreen, "06:00-12:00");
        PlaneJobsTest.clickText(listScreen, "确定");
        driver.run(100);
        assertEquals(1, model.getShowFlights().size());
        assertEquals("MU5102", model.getShowFlights().get(0).getFn());
        // A long press shows the flight's three offers under it.
        View row = rows.getAdapter().getView(1, null, rows);
        row.performLongClick();
        // Five rows expected, matching the later form 1 plus the shown flights plus 3 offers, here
        // with one flight.
        driver.waitFor("offers", 10000, () -> rows.getAdapter().getCount() == 1 + 1 + 3);
        // Another day of the strip searches that day.
        ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) listScreen.findViewById(R.id.price_date_root)).getChildAt(0)).getChildAt(0);
        ((ViewGroup) strip.getChildAt(5)).getChildAt(2).performClick();
        // The reply's flights reach the shown list on the UI thread only, never while it sorts or filters there.
        stepUntil("the request", () -> model.isQuerying(PlaneFlightListActModel.HttpPlaneFlightList_QueryAction));
        // stepUntil stops right after the reply is handled off the main thread, before the main
        // thread has applied it.
        stepUntil("the reply", () -> !model.isQuerying(PlaneFlightListActModel.HttpPlaneFlightList_QueryAction));
        // 1500 ms with the main looper stopped: if the reply touched the shown list from another
        // thread, the list would no longer be empty here.
        Thread.sleep(1500);
        assertEquals(0, model.getShowFlights().size());
        String day = model.getDate();
        // Once the looper runs again, the new day's four flights arrive and the query ends.
        driver.waitFor("that day's flights", 10000, () -> model.getShowFlights().size() == 4 && !model.isQuerying(PlaneFlightListActModel.HttpPlaneFlightList_QueryAction));
        // The shown flights carry the day the strip switched to, read before they arrived.
        assertEquals(day, model.getShowFlights().get(0).getDate());
        // The return: a date, then the list of the way back.
        PlaneJobsTest.clickText(listScreen, "返程机票");
        driver.run(100);
        assertTrue(driver.current() instanceof PlaneBackSelectDateActivity);
        // Calendar cell 8 sets the return date; the return list is a new PlaneFlightListActivity.
        pick(R.id.calendar_days, 8);
        driver.waitFor("return list", 10000, () -> driver.current() instanceof PlaneFlightListActivity && driver.current() != listScreen);
        PlaneFlightListActModel back = (PlaneFlightListActModel) ((PlaneFlightListActivity) driver.current()).getActModel();
        // The return list departs from SHA, the outbound arrival.
        driver.waitFor("return flights", 10000, () -> "SHA".equals(back.getDepart()) && back.getShowFlights().size() == 3);
        // The return list's own return is the outbound route again.
        Activity backScreen = driver.current();
        PlaneJobsTest.clickText(backScreen, "返程机票");
        driver.run(100);
        // Cell 9 is a later date for the return's own return.
        pick(R.id.calendar_days, 9);
        driver.waitFor("list of the return's return", 10000, () -> driver.current() instanceof PlaneFlightListActivity && driver.current() != backScreen);
        PlaneFlightListActModel again = (PlaneFlightListActModel) ((PlaneFlightListActivity) driver.current()).getActModel();
        driver.waitFor("outbound route", 10000, () -> !again.getShowFlights().isEmpty());
        // The return of the return departs from PEK again, the outbound departure.
        assertEquals("PEK", again.getShowFlights().get(0).getsAirport());
        // Back: the outbound list's strip and long press keep the outbound route.
        driver.current().finish();
        backScreen.finish();
        driver.run(100);
        ((ViewGroup) strip.getChildAt(6)).getChildAt(2).performClick();
        driver.waitFor("the next day's flights", 10000, () -> !model.getShowFlights().isEmpty()
                && !day.equals(model.getShowFlights().get(0).getDate()));
        assertEquals("PEK", model.getShowFlights().get(0).getsAirport());
        rows.getAdapter().getView(1, null, rows).performLongClick();
        // The offers row count uses the whole shown list this time, since no filter was reapplied
        // after the day change.
        driver.waitFor("outbound offers", 10000, () -> rows.getAdapter().getCount() == 1 + model.getShowFlights().size() + 3);
    }

    @Test
    public void statusByRouteListsSeveralAndByNumberOpensTheOne() {
        PlaneMainActivity home = home(driver);
        ((PlaneTabBarView) home.findViewById(R.id.tabbar)).selectItem(1);
        driver.run(100);
        click(home, R.id.search);
        driver.waitFor("status list", 10000, () -> driver.current() instanceof PlaneFlightStatusListActivity);
        assertEquals(4, ((ListView) driver.current().findViewById(R.id.ListViewResultList)).getCount());
        driver.current().finish();
        driver.run(100);
        View tabFn = home.findViewById(R.id.tabfn);
        long t = SystemClock.uptimeMillis();
        // A touch with the current uptime switches the status tab to search by flight number.
        tabFn.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The flight number field is the first child of fn_input.
        EditText fn = (EditText) ((ViewGroup) home.findViewById(R.id.fn_input)).getChildAt(0);
        fn.setText("mu5101");
        click(home, R.id.search);
        driver.waitFor("status detail", 10000, () -> driver.current() instanceof PlaneFlightStatusDetailActivity);
        assertTrue(PlaneJobsTest.shows(driver.current(), "MU5101航班状态"));
        // The number typed in lower case is kept in upper case by the model.
        assertEquals("MU5101", ((PlaneMainActModel) home.getActModel()).getPlaneStatusFn());
    }

    @Test
    public void airportTabShowsTheLocatedAirportItsPhonesAndAChosenOne() {
        PlaneMainActivity home = home(driver);
        PlaneMainActModel model = (PlaneMainActModel) home.getActModel();
        ((PlaneTabBarView) home.findViewById(R.id.tabbar)).selectItem(2);
        driver.waitFor("located airport", 10000, () -> "首都国际机场"
                .contentEquals(((Button) home.findViewById(R.id.ButtonJichangNameBg)).getText()));
        model.onReceiveLocation(null); // a callback without a fix changes nothing
        // The phones row appears once the help info for the airport has loaded.
        driver.waitFor("help info", 10000, () -> home.findViewById(R.id.airport_phone).getVisibility() == View.VISIBLE);
        click(home, R.id.ButtonAirlinePhoneBg);
        assertTrue(PlaneJobsTest.shows(driver.current(), "95583"));
        pick(R.id.ListViewResultList, 0);
        // Confirming the call dialog starts an outside intent; the last one the driver records
        // must dial the listed number.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.run(100);
        assertEquals("tel:95583", driver.outside.get(driver.outside.size() - 1).getDataString());
        driver.current().finish();
        driver.run(100);
        click(home, R.id.ButtonJichangTBg);
        assertTrue(PlaneJobsTest.shows(driver.current(), "T3: C、D、E区"));
        driver.current().finish();
        driver.run(100);
        click(home, R.id.ButtonJichangBusBg);
        assertTrue(PlaneJobsTest.shows(driver.current(), "机场巴士3线"));
        driver.current().finish();
        driver.run(100);
        click(home, R.id.ButtonYongCheBg);
        // Picking row 0 of the car list dials at once, with no confirmation dialog.
        pick(R.id.ListViewResultList, 0);
        assertEquals("tel:400-555-0199", driver.outside.get(driver.outside.size() - 1).getDataString());
        driver.current().finish();
        driver.run(100);
        click(home, R.id.ButtonJichangWeatherBg);
        driver.waitFor("weather", 10000, () -> PlaneJobsTest.shows(driver.current(), "北风3-4级"));
        driver.current().finish();
        driver.run(100);
        click(home, R.id.ButtonJichangNameBg);
        pick(R.id.ListViewResultList, 1 + 6); // after the located one, the last airport of the table
        // The choice applies only once the model's airport code changes from PEK.
        driver.waitFor("chosen airport", 10000, () -> !"PEK".equals(model.getPlaneAirport().getCode()));
        // Row 7 of the picker is table entry 6, since row 0 is the located airport.
        assertEquals(new PlaneAirportsDatabaseHelper(app).getAirports().get(6).getName(),
                ((Button) home.findViewById(R.id.ButtonJichangNameBg)).getText().toString());
    }

    @Test
    public void hotelTabTakesACheckInAloneAsOneNight() {
        PlaneMainActModel model = (PlaneMainActModel) home(driver).getActModel();
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 3);
        // The extra holds year, month and day; the month is Calendar's zero-based value, passed as
        // it is.
        driver.app.sendBroadcast(new Intent("HotelSelectDateActModel.SelectDateBroadcast").putExtra(
                "HotelSelectDateActModel.SelectedDate", new int[] { in.get(Calendar.YEAR), in.get(Calendar.MONTH), in.get(Calendar.DAY_OF_MONTH) }));
        driver.run(100);
        assertEquals(in.get(Calendar.DAY_OF_YEAR), model.getHotelCheckInCalendar().get(Calendar.DAY_OF_YEAR));
        // With no check-out date sent, the check-out is set to exactly one day after the check-in:
        // the difference divided by 86400000 ms is 1.
        assertEquals(1, (model.getHotelCheckOutCalendar().getTimeInMillis() - model.getHotelCheckInCalendar().getTimeInMillis()) / 86400000L);
    }

    @Test
    public void baseDataSyncAtStartTakesEachTableByItsOwnVersion() {
        // The airports are already at the server's version; the cities are not.
        GetMethod get = new GetMethod();
        // Fetches the airport table with version 0 and stores it, so the start finds airports
        // already current and cities not.
        get.setAction("getairportthreeactercode");
        get.setUrl(KxActModel.SITE_ROOT + "getairportthreeactercode/" + KxActModel.API_VERSION);
        get.setParams(new HashMap<String, String>(Collections.singletonMap("v", "0")));
        new PlaneAirportsDatabaseHelper(app).updateDataByAirportCodeResult(new AirportCodeResult(get.execute()));
        home(driver);
        // The cities were synced at start even though the airports were skipped.
        assertEquals("CTU", new PlaneCityDatabaseHelper(app).getCodeByName("成都"));
        assertEquals("首都国际机场", new PlaneAirportsDatabaseHelper(app).getNameByCode("PEK"));
    }

    @Test
    public void pushServiceRegistersTheAppOnceAndAgainAfterARestart() throws Exception {
        // Lets the driver bind the push service, so its connection and log lines happen.
        driver.bindable("com.quavitia.model.QuavitiaPushService");
        PlaneMainActivity home = home(driver);
        driver.waitFor("registration", 10000, () -> registrations() == 1);
        home.finish();
        home = home(driver);
        // The second start checks the registration again but does not register a second time, so
        // the checks reach 2 and registrations stay 1.
        driver.waitFor("check", 10000, () -> checks() == 2);
        assertEquals(1, registrations());
        // The true argument makes the service register again even though it is registered.
        Tools.startPushService(home, true);
        driver.waitFor("registration again", 10000, () -> registrations() == 2);
    }

    static int registrations() {
        return count("ServiceConnection", "Register Success");
    }

    static int checks() {
        return count("KxPushService", "pushcheckregister");
    }

    /**
     * Counts the log items under the tag whose message starts with the given prefix; a tag with no
     * logs counts zero.
     */
    static int count(String tag, String start) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            n += item.msg.startsWith(start) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void bannersFromTheOnlineConfigOpenTheirPages() {
        // The online config value is a JSON array of four strings: a title, an image address, the
        // page address the banner opens, and a fourth value.
        MobclickAgent.setConfigParams("bottom_banner_new4.4.3",
                "[\"春运特价\",\"http://img.hotelapp.example/airlinelogo/banner.png\",\"http://m.travelapp.example/spring.html\",\"7\"]");
        PlaneMainActivity home = home(driver);
        ArrayList<View> pages = new ArrayList<View>();
        // The pages are collected afresh on each poll, and the wait ends only when exactly one
        // page has its click listener.
        driver.waitFor("banner image", 10000, () -> {
            pages.clear();
            collect(home.findViewById(R.id.banner), pages);
            return pages.size() == 1 && pages.get(0).hasOnClickListeners();
        });
        pages.get(0).performClick();
        driver.run(100);
        assertTrue(driver.current() instanceof PlaneWebViewActivity);
        // The banner's page address reaches the web view screen as its load_url extra.
        assertEquals("http://m.travelapp.example/spring.html", driver.current().getIntent().getStringExtra("load_url"));
        // A shorter list replaces the pages shown.
        ((PlaneBannersView) home.findViewById(R.id.banner)).updateBanners(true, new ArrayList<PlaneBanner>());
        pages.clear();
        collect(home.findViewById(R.id.banner), pages);
        assertEquals(0, pages.size());
    }

    /**
     * Depth-first walk adding every view tagged with a PlaneBanner, including nested ones.
     */
    static void collect(View v, ArrayList<View> out) {
        if (v.getTag() instanceof PlaneBanner) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void safetyPagesAndSpecialFaresOpenFromTheSearchTab() {
        PlaneMainActivity home = home(driver);
        click(home, R.id.safe_tip_icon);
        Activity safe = driver.current();
        assertTrue(safe instanceof PlaneSafeActivity);
        PlaneJobsTest.clickText(safe, "购票保障");
        driver.run(100);
        assertTrue(driver.current() instanceof PlaneSafeQuavitiaActivity);
        // The back button returns to the safety screen, which stays open under the page it
        // started.
        click(driver.current(), R.id.back);
        PlaneJobsTest.clickText(safe, "中国互联网协会信用证书");
        driver.run(100);
        // The certificate item opens the web view with a page address set.
        assertNotNull(driver.current().getIntent().getStringExtra("load_url"));
        assertTrue(driver.current() instanceof PlaneWebViewActivity);
        driver.current().finish();
        driver.run(100);
        safe.finish();
        driver.run(100);
        PlaneJobsTest.clickText(home, "特价机票");
        driver.run(100);
        // The special fares entry on the search tab opens PlaneDisActivity.
        assertTrue(driver.current() instanceof PlaneDisActivity);
    }
}
