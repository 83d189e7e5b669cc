/*
 * Starts the train home from its deep link and follows its jobs through the screens each one
 * opens: city, date and search, search history, train detail with seats, timetable and booking,
 * the user centre and about page, and the flight and hotel tabs it hosts. Unlike the hotel tests,
 * each screen is built directly from the intent its parent started, read from the parent's shadow.
 * await() polls a condition while idling the main looper. ApiServer is started before every test.
 */
package com.quavitia.huoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.apps.view.HotelMainSearchView;
import com.quavitia.apps.view.PlaneMainSearchView;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.HotelListActivity;
import com.quavitia.hotel.R;
import com.quavitia.huoche.view.HuocheTabBarView;
import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.HuocheMainActModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.plane.PlaneCityDatabaseHelper;
import com.quavitia.plane.PlaneFlightListActivity;
import com.quavitia.plane.PlaneSelectCityActivity;
import com.quavitia.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** The train jobs, each from the train home that kxtrain://com.quavitia.homepage opens. */
@RunWith(RobolectricTestRunner.class)
public class HuocheJobsTest {

    @Before
    public void server() {
        // Started before each test so that every list and detail query has a server to answer it.
        ApiServer.start();
    }

    /**
     * Checks once, then up to 1000 times with a 10 ms sleep and a main-looper idle between checks,
     * about ten seconds at most. Posted results get delivered while it waits, and it fails the
     * test if the condition never becomes true.
     */
    static void await(Callable<Boolean> done) throws Exception {
        boolean ok = done.call();
        for (int i = 0; i < 1000 && !ok; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ok = done.call();
        }
        assertTrue(ok);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Kept from home() so the history test can pause and resume the home and make it reload its
     * history list.
     */
    private ActivityController<HuocheMainActivity> controller;

    private HuocheMainActivity home() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kxtrain://com.quavitia.homepage"));
        // Checks that the deep link resolves to the train home through the manifest before the
        // home is built straight from the same intent.
        assertEquals(HuocheMainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(HuocheMainActivity.class, intent).setup();
        return controller.get();
    }

    private void pickCity(Activity home, int button, String title, String city) {
        home.findViewById(button).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker title tells the departure pick from the arrival pick.
        assertEquals(title, pick.getStringExtra(HuocheSelectCityActivity.Title));
        Activity picker = start(HuocheSelectCityActivity.class, pick);
        ListView list = (ListView) picker.findViewById(R.id.result_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (city.equals(list.getItemAtPosition(i))) {
                // Clicks every row equal to the city. The picker must then be finishing, so a city
                // missing from the list fails the test.
                list.performItemClick(null, i, i);
            }
        }
        assertTrue(picker.isFinishing());
        // Idling the main looper delivers the pick back to the home before the next step reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void searchOpensTheListAndATrain() throws Exception {
        HuocheMainActivity home = home();
        pickCity(home, R.id.depart_city, "选择出发城市", "杭州");
        pickCity(home, R.id.arrive_city, "选择到达城市", "南京");
        home.findViewById(R.id.swap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("南京", text(home, R.id.depart_city));
        assertEquals("杭州", text(home, R.id.arrive_city));

        home.findViewById(R.id.date).performClick();
        Activity calendar = start(HuocheSelectDateActivity.class, shadowOf(home).getNextStartedActivity());
        ((ListView) calendar.findViewById(R.id.calendar_days)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        // Row 3 of the calendar is today plus three days. Only the day of the month is compared.
        assertEquals(day.get(Calendar.DAY_OF_MONTH), ((HuocheMainActModel) home.getActModel()).getHuocheDepartCalendar().get(Calendar.DAY_OF_MONTH));

        home.findViewById(R.id.search_button).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        final Activity listAct = start(HuocheListActivity.class, list);
        final ListView trains = (ListView) listAct.findViewById(R.id.result_list);
        await(() -> trains.getCount() > 0);
        assertEquals(1, trains.getCount());
        // The list shows its date as year-month-day with no leading zeros.
        assertEquals(new SimpleDateFormat("yyyy-M-d").format(day.getTime()), text(listAct, R.id.date));
        trains.performItemClick(null, 0, 0);
        Huoche h = shadowOf(listAct).getNextStartedActivity().getParcelableExtra(HuocheDetailActivity.Params_Huoche);
        assertEquals("G1702", h.getName());
        assertEquals("杭州东", h.getArrive());
    }

    @Test
    public void historyFillsAndDeletes() throws Exception {
        HuocheMainActivity home = home();
        HuocheMainActModel model = (HuocheMainActModel) home.getActModel();
        model.setHuocheDepartCity("武汉");
        model.setHuocheArriveCity("广州");
        home.findViewById(R.id.search_button).performClick();
        // Searching the same pair twice leaves only one history entry, as the count of 1 below
        // shows.
        home.findViewById(R.id.search_button).performClick();
        model.setHuocheDepartCity("北京");
        model.setHuocheArriveCity("上海");
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming makes the home read its history again, so the list shows what the
        // searches saved and not the later model change.
        controller.pause().resume();
        ListView history = (ListView) home.findViewById(R.id.history_list);
        assertEquals(View.VISIBLE, home.findViewById(R.id.history_root).getVisibility());
        assertEquals(1, history.getCount());
        history.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the entry puts its cities back into the home's view and model, replacing the
        // pair set after the searches.
        assertEquals("武汉", text(home, R.id.depart_city));
        assertEquals("广州", model.getHuocheArriveCity());

        history.getOnItemLongClickListener().onItemLongClick(history, null, 0, 0);
        AlertDialog dlg = (AlertDialog) ShadowDialog.getLatestDialog();
        // A long press asks for confirmation, and the positive button clears the history and hides
        // its area.
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, model.getHuocheSearchHistorys().size());
        assertEquals(View.GONE, home.findViewById(R.id.history_root).getVisibility());

        for (int i = 0; i < 12; i++) {
            model.setHuocheArriveCity("城" + i);
            home.findViewById(R.id.search_button).performClick();
        }
        controller.pause().resume();
        // Twelve different arrival cities are searched, but only MaxSearchHistorys entries are
        // kept.
        assertEquals(HuocheMainActModel.MaxSearchHistorys, history.getCount());
    }

    @Test
    public void detailSeatsByDayTimetableAndBooking() throws Exception {
        HuocheMainActivity home = home();
        pickCity(home, R.id.depart_city, "选择出发城市", "济南");
        home.findViewById(R.id.search_button).performClick();
        Activity listAct = start(HuocheListActivity.class, shadowOf(home).getNextStartedActivity());
        final ListView trains = (ListView) listAct.findViewById(R.id.result_list);
        await(() -> trains.getCount() > 0);
        // Row 1 of the train list opens the detail screen, and its title and three seat classes
        // are checked.
        trains.performItemClick(null, 1, 1);
        final HuocheDetailActivity detail = start(HuocheDetailActivity.class, shadowOf(listAct).getNextStartedActivity());
        assertEquals("G1高铁", text(detail, R.id.title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.left_date).getVisibility());
        final ListView seats = (ListView) detail.findViewById(R.id.result_list);
        assertEquals(3, seats.getCount());

        final String day = text(detail, R.id.date);
        detail.findViewById(R.id.left_date).performClick();
        final HuocheDetailActModel model = (HuocheDetailActModel) detail.getActModel();
        // Moving to the earlier day starts a remaining-ticket query; the wait lasts until that
        // query is finished.
        await(() -> !model.isQuerying(HuocheDetailActModel.HttpHuocheYupiao_QueryAction));
        // The earlier-day button then hides and the date changes, while the seat list still has
        // three rows.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.left_date).getVisibility());
        assertTrue(!day.equals(text(detail, R.id.date)));
        assertEquals(3, seats.getCount());

        detail.findViewById(R.id.timetable).performClick();
        final ListView stops = (ListView) detail.findViewById(R.id.timetable_list);
        await(() -> stops.getCount() == 4);
        // The timetable lists four stops, and the row at position 1 is selected.
        assertEquals(1, stops.getSelectedItemPosition());

        // Builds the first seat row's view directly, because the list has no laid-out children to
        // click.
        View row = seats.getAdapter().getView(0, null, seats);
        row.findViewById(R.id.book).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buy_root).getVisibility());
        detail.findViewById(R.id.buy_ganhuoche).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(HuocheWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The booking address is the detail's buy address followed by the stations, the date, the
        // train, the seat and the target, in that order.
        assertTrue(web.getStringExtra("load_url").startsWith(HuocheDetailActivity.BUYURL + "?depart=济南西&arrive=上海虹桥&date="));
        assertTrue(web.getStringExtra("load_url").endsWith("&number=G1&seat=商务座&target=ganhuoche&pagetype=m.android"));
    }

    @Test
    public void userCentreAndAbout() throws Exception {
        HuocheMainActivity home = home();
        ((HuocheTabBarView) home.findViewById(R.id.tabbar)).selectItem(3);
        home.findViewById(R.id.feedback).performClick();
        assertEquals("com.umeng.fb.FeedbackActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.huoche_call).performClick();
        assertEquals(Uri.parse("tel:400555555"), shadowOf(home).getNextStartedActivity().getData());
        home.findViewById(R.id.message_center).performClick();
        final Activity messages = start(HuocheMessageCenterActivity.class, shadowOf(home).getNextStartedActivity());
        final ListView list = (ListView) messages.findViewById(R.id.result_list);
        await(() -> list.getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals(HuocheWebViewActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.about).performClick();
        Activity about = start(HuocheAboutQuavitiaActivity.class, shadowOf(home).getNextStartedActivity());
        // Six taps on the icon raise a toast with the channel name.
        for (int i = 0; i < 6; i++) {
            about.findViewById(R.id.icon).performClick();
        }
        assertEquals("Demo_Market", ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.moreApp).performClick();
        assertEquals("http://m.travelapp.example/spread.html", shadowOf(about).getNextStartedActivity().getStringExtra("load_url"));
    }

    @Test
    public void hostedFlightAndHotelTabs() throws Exception {
        final HuocheMainActivity home = home();
        HuocheTabBarView tabbar = (HuocheTabBarView) home.findViewById(R.id.tabbar);
        tabbar.selectItem(1);
        PlaneMainSearchView flights = (PlaneMainSearchView) ((ViewGroup) home.findViewById(R.id.content)).getChildAt(0);
        // Sends the arrival city the way the flight city picker answers, and the hosted flight
        // view picks it up.
        home.sendBroadcast(new Intent(PlaneSelectCityActivity.SelectedArriveCityBroadcast)
                .putExtra(PlaneSelectCityActivity.SelectedCityName, "广州").putExtra(PlaneSelectCityActivity.SelectedCityFlag, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州", flights.getArrive());
        final PlaneCityDatabaseHelper cities = new PlaneCityDatabaseHelper((KxApplication) home.getApplication());
        // The search needs the city's code, so the wait lasts until the city database can map the
        // name to it.
        await(() -> "CAN".equals(cities.getCodeByName("广州")));
        home.findViewById(R.id.search_button).performClick();
        final Intent[] next = new Intent[1];
        // The flight list may start some time after the click, so the started intent is captured
        // inside the wait.
        await(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(PlaneFlightListActivity.class.getName(), next[0].getComponent().getClassName());

        tabbar.selectItem(2);
        assertTrue(((ViewGroup) home.findViewById(R.id.content)).getChildAt(0) instanceof HotelMainSearchView);
        home.findViewById(R.id.search_button).performClick();
        // The hotel tab's search starts the hotel list straight away, so no wait is needed.
        assertEquals(HotelListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
