/*
 * Drives the hotel city result screen from its opening intent and checks what it shows. The checks
 * cover page size and the load-more footer, the site root the requests go to, the price and praise
 * sort toggles, keyword search with its saved history, the fallback list when nothing matches, the
 * empty city page and its hotline, new dates, the map, the custom filter and the distance bands of
 * a station search. Most tests go through open(), then waitRows(), then clicks, and read the rows
 * back through rows() and screen(). The child() helper plays out a screen started for a result and
 * returns that result to its parent, and it can be nested.
 */
package com.quavitia.hotel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.SiftListAndAroundActivty;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.activity.result.QueryHotelListResultActivity;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.pulltorefresh.PullToRefreshListView;
import com.quavitia.hotel.util.Sp;
import com.quavitia.test.AppDriver;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The city result list: paging, sorts, keyword, no exact match, errors, dates, filter, hotline. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {
    AppDriver d;
    QueryHotelListResultActivity a;
    /**
     * ListView of the current result activity, taken from inside its PullToRefreshListView. open()
     * and the station test set it together with the activity, and waitRows() polls it.
     */
    ListView list;

    @Before
    public void setUp() {
        d = new AppDriver();
    }

    /**
     * Times are in seconds since the epoch, giving a one-night stay from tomorrow. For example, a
     * clock at 1,000,000 s gives check-in 1,086,400 and check-out 1,172,800.
     */
    static HotelFilter stay() {
        HotelFilter filter = new HotelFilter();
        filter.setCheckInTime(System.currentTimeMillis() / 1000 + 86400);
        filter.setCheckOutTime(System.currentTimeMillis() / 1000 + 2 * 86400);
        return filter;
    }

    /**
     * Puts the city and filter into the extras the result activity reads, opens it, and keeps both
     * the activity and its hotel list for the later steps.
     */
    void open(String city, HotelFilter filter) {
        Intent i = new Intent(d.app, QueryHotelListResultActivity.class);
        i.putExtra(QueryHotelActivity.CHECKIN_CITY, city);
        i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter);
        a = (QueryHotelListResultActivity) d.open(i);
        list = list(a);
    }

    /**
     * The hotel list is wrapped by PullToRefreshListView, so the plain ListView has to be taken
     * from getRefreshableView(). It is static so the nearby tests can reuse it.
     */
    static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.hotel_listview)).getRefreshableView();
    }

    void waitRows() {
        // Only the label is built from screen(), and only once an activity has been opened. The
        // condition needs the list visible and non-empty, so a count made up only of the footer
        // row would also pass.
        d.waitFor("rows " + (a == null ? "" : screen()), 20000, () -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && list.getAdapter().getCount() > 0);
    }

    /**
     * Keeps only the adapter items that are Hotel, so footer rows are skipped. A missing adapter
     * gives an empty list, because the adapter is checked again on each pass.
     */
    static List<Hotel> rows(ListView l) {
        List<Hotel> hotels = new ArrayList<Hotel>();
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            if (l.getAdapter().getItem(i) instanceof Hotel) {
                hotels.add((Hotel) l.getAdapter().getItem(i));
            }
        }
        return hotels;
    }

    /**
     * Collects every text under the window's decor view so the assertions can search the whole
     * screen and print it when they fail.
     */
    String screen() {
        return AppDriver.texts(a.getWindow().getDecorView()).toString();
    }

    @Test
    public void cityListPagesByFifteen() {
        open("北京", stay());
        waitRows();
        // each row's photo is downloaded into the icon folder and shown
        d.waitFor("icon", 20000, () -> {
            // Asks for the first row's view so that binding starts the icon download; the wait
            // ends once the Hotel holds the icon.
            list.getAdapter().getView(0, null, list);
            return ((Hotel) list.getAdapter().getItem(0)).mIcon != null;
        });
        assertEquals(15 + 1, list.getAdapter().getCount());
        // most commented first: bj001's comments held by the server, 6 from the review site and 18 own
        assertTrue(screen(), screen().contains("3.6分 / 24条点评"));
        a.findViewById(R.id.ButtonListMore).performClick();
        d.waitFor("second page", 10000, () -> list.getAdapter().getCount() > 16);
        // all 18 in: no footer is left to load the same page again
        assertEquals(18, list.getAdapter().getCount());
        assertTrue(screen(), screen().contains("北京酒店"));
    }

    @Test
    public void theListAsksTheSiteRootTheAppIsConfiguredWith() throws Exception {
        // The handler runs on the server's thread while the test thread polls the list, so a
        // copy-on-write list keeps both sides consistent.
        final List<String> asked = new CopyOnWriteArrayList<String>();
        // Port 0 lets the system pick a free port, and the real port is read back into the site
        // root below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 1);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath());
            // A length of -1 sends the 404 with no body. Only the request path matters to the
            // test.
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        Bundle meta = new Bundle();
        meta.putString("URL_SITE_ROOT", "http://127.0.0.1:" + server.getAddress().getPort());
        // Writes the site root into the application's manifest metadata before the activity opens,
        // so the list request is sent to the local server.
        shadowOf(d.app.getPackageManager()).getInternalMutablePackageInfo(d.app.getPackageName()).applicationInfo.metaData = meta;
        try {
            open("北京", stay());
            d.waitFor("a request", 10000, () -> !asked.isEmpty());
            assertTrue(asked.toString(), asked.get(0).startsWith("/getHotelWithCLK/"));
        } finally {
            // Stops the server, clears the metadata and has the client model read its site root
            // again. Later tests in the same process would otherwise still use the local server.
            server.stop(0);
            meta.clear();
            ((TheApplication) d.app).getClientModel().setSiteRootUrl(a);
        }
    }

    @Test
    public void priceAndPraiseSortsToggle() {
        open("北京", stay());
        waitRows();
        // Each pair is a button and the expected direction: 1 for ascending, -1 for descending.
        // The first price click sorts up and the second sorts down, while praise starts high first
        // and then turns around.
        int[][] expect = {{R.id.select_price_button, 1}, {R.id.select_price_button, -1},
                {R.id.select_praise_button, -1}, {R.id.select_praise_button, 1}};
        for (int[] e : expect) {
            a.findViewById(e[0]).performClick();
            waitRows();
            List<Hotel> hotels = rows(list);
            for (int i = 1; i < hotels.size(); i++) {
                // Compares each row with the one before it. With an ascending expectation, prices
                // 120 then 150 pass and 150 then 120 fail.
                int before = value(hotels.get(i - 1), e[0]), after = value(hotels.get(i), e[0]);
                assertTrue(before + " then " + after, e[1] > 0 ? before <= after : before >= after);
            }
        }
    }

    /**
     * Price is parsed as it stands, and praise loses its percent sign first: a praise rate of
     * "92%" compares as 92.
     */
    static int value(Hotel h, int sort) {
        return Integer.parseInt(sort == R.id.select_price_button ? h.mPrice : h.mPraiseRate.replace("%", ""));
    }

    @Test
    public void keywordSearchSuggestsAndKeepsTenInHistory() {
        // Seeds the saved keyword history with its ten entries so that the search below has to
        // push the oldest one out.
        List<String> history = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            history.add("旧词" + i);
        }
        Sp.putManualKeyList(history);
        open("北京", stay());
        waitRows();
        a.findViewById(R.id.start_button).performClick();
        d.run(500);
        ((EditText) a.findViewById(R.id.edittext_search)).setText("国贸");
        final ListView keys = (ListView) a.findViewById(R.id.manual_input_keylist);
        d.waitFor("suggestions", 10000, () -> keys.getCount() > 0 && "国贸".equals(keys.getItemAtPosition(0)));
        assertTrue("the typed word's row shows", a.findViewById(R.id.edittext_search).getHeight() > 0);
        a.findViewById(R.id.ensure_button).performClick();
        // The screen reloads for the keyword: five hotels are expected, each named with the word
        // or marked near it.
        d.run(400);
        waitRows();
        List<Hotel> hotels = rows(list);
        assertEquals(5, hotels.size());
        for (Hotel h : hotels) {
            assertTrue(h.mName, h.mName.contains("国贸") || "近国贸".equals(h.mAround));
        }
        // The new word goes to the front and the list stays at ten. The old entries shift down one
        // place, so the one at index 8 now ends the list and the one at index 9 is dropped.
        assertEquals(10, Sp.getManualKeyList().size());
        assertEquals("国贸", Sp.getManualKeyList().get(0));
        assertEquals("旧词8", Sp.getManualKeyList().get(9));
    }

    @Test
    public void noExactMatchShowsTheCityHotelsInstead() {
        HotelFilter filter = stay();
        // Sets a price range that no hotel in the city is expected to match, which leads the
        // screen to its second list.
        filter.setPrice("0;10");
        open("上海", filter);
        final ListView second = (ListView) a.findViewById(R.id.no_hotel_listview);
        // The fallback list is a separate ListView, so the wait polls it and not the main list.
        d.waitFor("other hotels", 10000, () -> second.getVisibility() == View.VISIBLE && second.getCount() > 0);
        assertEquals(15, rows(second).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.message_alert_layout).getVisibility());
        // The main list is hidden while the fallback list and its message are shown.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void cityWithoutHotelsGivesTheEmptyPageAndHotline() {
        open("拉萨", stay());
        d.waitFor("empty page", 10000, () -> a.findViewById(R.id.no_hotel_layout).getVisibility() == View.VISIBLE);
        // The empty city's page also raises the network-timeout toast, which is read from the
        // latest toast.
        assertEquals(a.getString(R.string.network_timeout), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.call_tel_button).performClick();
        d.run(100);
        // Takes the most recently recorded intent that left the app, which should be the call to
        // the default number.
        Intent call = d.outside.get(d.outside.size() - 1);
        assertEquals("android.intent.action.CALL", call.getAction());
        assertEquals("tel:" + Sp.getDefaultTel(), call.getDataString());
    }

    /** Starts the screen the activity asked a result of, lets the test act on it, hands its result back. */
    static Activity child(Activity parent, java.util.function.Consumer<Activity> act) {
        // Reads the start-for-result request from the parent's shadow to get the intent and the
        // class to build.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).getNextStartedActivity(); // the same start: the driver must not open it again
        Activity c;
        try {
            // Builds the requested class by name with the same intent, and runs it to setup so its
            // views exist before the test acts on it.
            c = Robolectric.buildActivity(Class.forName(asked.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), asked.intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion, not as a checked exception.
            throw new AssertionError(e);
        }
        act.accept(c);
        // Returns the child's result code and intent to the parent through its request, the way a
        // finished child would. Nested calls let a filter screen take its own pickers' results
        // first.
        shadowOf(parent).receiveResult(asked.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        return c;
    }

    @Test
    public void newDatesRequeryTheList() {
        open("北京", stay());
        waitRows();
        a.findViewById(R.id.change_calander_layout).performClick();
        child(a, c -> {
            ListView days = (ListView) c.findViewById(R.id.calendar_days);
            // Picking day 5 and then day 8 chooses check-in and check-out, so the list should show
            // 8 - 5 = 3 nights.
            days.performItemClick(null, 5, 5);
            days.performItemClick(null, 8, 8);
        });
        waitRows();
        String shown = screen();
        assertTrue(shown, shown.contains("3晚"));
    }

    @Test
    public void listOnTheMapPinsEveryHotel() {
        open("上海", stay());
        waitRows();
        a.findViewById(R.id.left_button).performClick();
        d.run(300);
        assertEquals(com.quavitia.hotel.ShowMapActivity.class, d.current().getClass());
        com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) d.current().findViewById(R.id.MapViewMap);
        // The map carries one overlay holding one pin for each of the fifteen hotels on the first
        // page.
        assertEquals(1, map.getOverlays().size());
        assertEquals(15, ((com.baidu.mapapi.ItemizedOverlay<?>) map.getOverlays().get(0)).size());
    }

    @Test
    public void customFilterPicksBrandAndArea() {
        open("北京", stay());
        waitRows();
        a.findViewById(R.id.select_custom).performClick();
        child(a, sift -> {
            // The filter screen loads its options first, and its confirm button only becomes
            // visible once they are in.
            d.waitFor("options", 10000, () -> sift.findViewById(R.id.ensure_button).getVisibility() == View.VISIBLE);
            sift.findViewById(R.id.hotel_brand_button).performClick();
            // Picks option 3 in the brand picker and then option 2 in the area picker. Every row
            // afterwards should carry that brand's name prefix and that area.
            child(sift, c -> ((ListView) c.findViewById(R.id.price_list)).performItemClick(null, 3, 3));
            sift.findViewById(R.id.buiness_area_button).performClick();
            child(sift, c -> ((ListView) c.findViewById(R.id.price_list)).performItemClick(null, 2, 2));
            sift.findViewById(R.id.ensure_button).performClick();
        });
        waitRows();
        for (Hotel h : rows(list)) {
            assertTrue(h.mName, h.mName.startsWith("锦江之星"));
            assertEquals("近国贸", h.mAround);
        }
    }

    @Test
    public void customFilterLeftWhileItsOptionsLoadLoadsThemOnReturn() {
        // Background AsyncTask work is queued and held by the paused executor until runAll(), so
        // the filter screen can be paused and resumed before its options arrive.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        Intent i = new Intent(d.app, SiftListAndAroundActivty.class);
        i.putExtra(SiftListAndAroundActivty.CHECKIN_CITY, "北京");
        i.putExtra(SiftListAndAroundActivty.FLAG_PAGE, "hotel_list");
        i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, stay());
        final Activity sift = Robolectric.buildActivity(SiftListAndAroundActivty.class, i).setup().pause().resume().get();
        // Runs the held loading only after the resume, so the test checks that the options still
        // appear when loading finishes after the screen comes back.
        background.runAll();
        d.waitFor("options", 10000, () -> sift.findViewById(R.id.ensure_button).getVisibility() == View.VISIBLE);
    }

    @Test
    public void stationSearchOffersTheNextDistanceBand() {
        com.quavitia.hotel.HotelMainActivity home = (com.quavitia.hotel.HotelMainActivity) d.start("kxhotel://hotel_main_kaifang");
        com.quavitia.model.hotel.HotelMainActModel model = (com.quavitia.model.hotel.HotelMainActModel) home.getActModel();
        model.setCity("上海");
        // A transit landmark with coordinates makes the search work by distance from that station,
        // not by city.
        model.setLandmark(new com.quavitia.model.hotel.HotelSelectKeywordActModel.KeyWord("南京东路站",
                com.quavitia.model.hotel.HotelSelectKeywordActModel.Traffic.class, "sh-s1", 31.2382, 121.4798));
        d.run(200);
        home.findViewById(R.id.search_button).performClick();
        d.run(300);
        a = (QueryHotelListResultActivity) d.current();
        list = list(a);
        waitRows();
        assertEquals(15 + 1, list.getAdapter().getCount());
        a.findViewById(R.id.ButtonListMore).performClick();
        // The second page brings the total to sixteen hotels, all within the first kilometre.
        d.waitFor("16 within a kilometre", 20000, () -> rows(list).size() == 16);
        d.run(200);
        // Once that band is used up, the footer offers the next band of distances.
        assertEquals("查看1-3公里数据", ((android.widget.Button) a.findViewById(R.id.ButtonListMore)).getText().toString());
        a.findViewById(R.id.ButtonListMore).performClick();
        // The list is replaced, not appended: the first row must already be at 1000 m or more, and
        // every row must fall inside [1000, 3000).
        d.waitFor("next band", 20000, () -> rows(list).size() > 0 && Integer.parseInt(rows(list).get(0).mDistance) >= 1000);
        for (Hotel h : rows(list)) {
            int m = Integer.parseInt(h.mDistance);
            assertTrue(h.mDistance, m >= 1000 && m < 3000);
        }
    }
}
