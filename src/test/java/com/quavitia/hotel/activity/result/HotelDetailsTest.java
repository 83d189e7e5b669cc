/*
 * Exercises the hotel details screen and the screens it opens, using hotels bj001, bj004 and
 * bj018. Each test launches the details activity through AppDriver and waits for the loaded
 * content before asserting. The details helper packs a Hotel and a HotelFilter into the launch
 * intent. The text, click and popup helpers wrap the repeated steps of reading a label, tapping a
 * view and finding the popup just shown. After each tap, d.run is called before d.current is read,
 * so that the newly started screen is the one returned. d.outside is read for intents that leave
 * the app, such as dial and SMS.
 */
package com.quavitia.hotel.activity.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavitia.hotel.MyFavoriteHotelActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.bean.Hotel;
import com.quavitia.hotel.bean.HotelFilter;
import com.quavitia.hotel.bean.HotelOta;
import com.quavitia.hotel.calendar.SclCalendarActivity;
import com.quavitia.hotel.util.Sp;
import com.quavitia.test.AppDriver;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowGeocoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/** Hotel details and what opens from them, through the stand-in server's hotels (bj001, bj004, bj018). */
@RunWith(RobolectricTestRunner.class)
public class HotelDetailsTest {

    /** 2026-03-10 (00:00 UTC, 08:00 in Beijing): a stay when every room of bj001 is free. */
    static final long MARCH_10 = 1773100800L;
    /** 2026-12-24: bj001's standard rooms are full that night. */
    static final long DECEMBER_24 = 1798070400L;

    /**
     * One driver per test instance. Its app, current screen and outside list are shared by every
     * helper and assertion in that test.
     */
    final AppDriver d = new AppDriver();

    /**
     * The check-out time is derived from the check-in time: for example, DECEMBER_24 with 2 nights
     * gives DECEMBER_24 + 172800. The L suffix keeps the product in long arithmetic.
     */
    QueryHotelDetailsActivity details(String id, long checkIn, int nights) {
        Hotel hotel = new Hotel();
        hotel.mId = id;
        hotel.mName = "酒店" + id;
        HotelFilter filter = new HotelFilter();
        filter.setCheckInTime(checkIn);
        filter.setCheckOutTime(checkIn + nights * 86400L);
        Intent i = new Intent(d.app, QueryHotelDetailsActivity.class);
        i.putExtra(QueryHotelListResultActivity.HOTEL_ITEM, hotel);
        i.putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter);
        final QueryHotelDetailsActivity a = (QueryHotelDetailsActivity) d.open(i);
        // The wait ends on either outcome. A known hotel fills the description button, while an
        // unknown id such as xx999 only shows the no-room layout, so both can be tested through
        // this helper.
        d.waitFor("details", 5000, () -> !text(a, R.id.go_description_button).isEmpty()
                || a.findViewById(R.id.no_fangxing_layout).getVisibility() == View.VISIBLE);
        return a;
    }

    static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * was not found on the screen.
     */
    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    Activity click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Running the driver after the click lets any started activity come to the front, so
        // current() returns the screen the click opened rather than the one clicked.
        d.run(0);
        return d.current();
    }

    static View popup() {
        // Uses the latest popup the application shadow saw and fails at once if it is already
        // dismissed.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    @Test
    public void detailsShowTheHotelAndItsRoomsTenFirst() {
        QueryHotelDetailsActivity a = details("bj004", MARCH_10, 1);
        assertEquals("4.5分", text(a, R.id.show_score_text));
        assertEquals("好评:100%", text(a, R.id.show_prairie_text));
        assertEquals("共6张", text(a, R.id.show_amount_pic));
        assertEquals(View.VISIBLE, a.findViewById(R.id.bigbedroom_pic).getVisibility());
        assertEquals("3月10  周二", text(a, R.id.calendar_checkin_text));
        assertEquals("1晚", text(a, R.id.days_text));
        // Only ten room groups are listed at first, and the first group is expanded, so its
        // cheapest offer is child 0.
        ExpandableListView list = a.getExpandableListView();
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        assertTrue(list.isGroupExpanded(0));
        HotelOta cheapest = (HotelOta) list.getExpandableListAdapter().getChild(0, 0);
        assertEquals("携程旅行", cheapest.getmName());
        // new dates query again: the "show all" footer is still there once
        Object before = list.getExpandableListAdapter().getGroup(0);
        a.findViewById(R.id.date_layout).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        // The result sends back the same extras the calendar was asked with, plus return_flag,
        // which is enough to make the details query again.
        shadowOf(a).receiveResult(asked, 2000, new Intent().putExtras(asked).putExtra("return_flag", true));
        d.waitFor("new rooms", 5000, () -> list.getExpandableListAdapter().getGroup(0) != before);
        // After the reload there must still be exactly one "show all" footer, not a second one
        // stacked on the first.
        assertEquals(1, list.getFooterViewsCount());
        View more = list.findViewById(R.id.ButtonListMore);
        assertEquals("--展开全部房型--", text(more));
        more.performClick();
        // Tapping the footer lists every room type, taking the count from 10 to 12.
        assertEquals(12, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void hotelWithoutRoomsOrUnknownShowsItsEmptyLayout() {
        QueryHotelDetailsActivity a = details("bj018", MARCH_10, 1);
        // bj018 exists but has no rooms, so only the list is swapped for its empty layout. The
        // unknown id below hides the whole detail content instead.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_fangxing_layout_list).getVisibility());
        assertEquals(View.GONE, a.getExpandableListView().getVisibility());
        QueryHotelDetailsActivity unknown = details("xx999", MARCH_10, 1);
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.no_fangxing_layout).getVisibility());
        assertEquals(View.GONE, unknown.findViewById(R.id.detail_content).getVisibility());
    }

    @Test
    public void offersBookAsTheirFlagsSay() {
        QueryHotelDetailsActivity a = details("bj001", MARCH_10, 1);
        ExpandableListView list = a.getExpandableListView();
        // site with both flags: the popup with the cashback line, then online booking with the site's phone
        list.performItemClick(null, 1, 0);
        View pop = popup();
        assertTrue(text(pop.findViewById(R.id.message_text)).contains("20元"));
        pop.findViewById(R.id.online_button).performClick();
        d.run(0);
        ShowOtaBookActivity book = (ShowOtaBookActivity) d.current();
        assertTrue(book.getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_BOOKURL).contains("/book/xiecheng?hotelid=bj001"));
        assertEquals(View.VISIBLE, book.findViewById(R.id.bottom_tel_layout).getVisibility());
        assertEquals("电话咨询返现流程", text(book, R.id.button_bottom));
        // The book page is left before the next taps, so that each following click starts from the
        // details screen.
        book.findViewById(R.id.returnpage_button).performClick();
        d.run(0);
        // call only: the site's phone; online only: its page
        list.performItemClick(null, 4, 0);
        d.run(0);
        // The dial intent is the last one that left the app, and its data carries the site's tel:
        // URI.
        assertEquals("tel:400-933-3333", d.outside.get(d.outside.size() - 1).getData().toString());
        list.performItemClick(null, 3, 0);
        d.run(0);
        assertTrue(d.current() instanceof ShowOtaBookActivity);
        assertTrue(d.current().getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_BOOKURL).contains("/book/qunar"));
    }

    @Test
    public void newDatesQueryAgainAndAFullRoomCannotBeBooked() {
        QueryHotelDetailsActivity a = details("bj001", MARCH_10, 1);
        a.findViewById(R.id.date_layout).performClick();
        Intent asked = shadowOf(a).getNextStartedActivity();
        assertEquals(SclCalendarActivity.class.getName(), asked.getComponent().getClassName());
        // The filter is taken from the calendar request and only its dates are changed, so the
        // rest of the search stays as the details screen sent it.
        HotelFilter filter = asked.getParcelableExtra(QueryHotelActivity.HOTELFILTER_SELECT);
        filter.setCheckInTime(DECEMBER_24);
        filter.setCheckOutTime(DECEMBER_24 + 2 * 86400L);
        shadowOf(a).receiveResult(asked, 2000,
                new Intent().putExtra(QueryHotelActivity.HOTELFILTER_SELECT, filter).putExtra("return_flag", true));
        final ExpandableListView list = a.getExpandableListView();
        // The wait ends when the first offer reports book state "0", the state bj001's rooms have
        // on the new two-night stay.
        d.waitFor("new rooms", 5000, () -> "0".equals(((HotelOta) list.getExpandableListAdapter().getChild(0, 0)).getmBookState()));
        assertEquals("2晚", text(a, R.id.days_text));
        list.performItemClick(null, 1, 0);
        d.run(0);
        // Tapping the full room must neither open a screen nor send an intent out of the app.
        assertTrue(d.current() == a);
        assertTrue(d.outside.isEmpty());
    }

    @Test
    public void favouriteIsSavedOpenedAndSwipedAway() throws Exception {
        // The favourites are emptied first, so bj001 must be the only entry, at index 0.
        Sp.putMyCollectHotels(new ArrayList<Hotel>());
        QueryHotelDetailsActivity a = details("bj001", MARCH_10, 1);
        click(a, R.id.collect_layout);
        assertEquals("bj001", Sp.getMyCollectHotels().get(0).mId);
        // The favourites screen is opened through the app's own URI scheme, not with an explicit
        // intent.
        MyFavoriteHotelActivity fav = (MyFavoriteHotelActivity) d.start("kxhotel://hotel_collecthotels_kaifang");
        ListView list = (ListView) fav.findViewById(R.id.myfavorite_listview);
        assertEquals("如家酒店(王府井店)", text(list.getChildAt(0).findViewById(R.id.favorite_hotel_name)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        d.run(0);
        Hotel opened = d.current().getIntent().getParcelableExtra(QueryHotelListResultActivity.HOTEL_ITEM);
        assertEquals("bj001", opened.mId);
        d.current().finish();
        d.run(0);
        float y = list.getChildAt(0).getTop() + 10;
        // A down at x=10 and an up at x=300 on the same row, 50 ms apart, make a horizontal swipe
        // of 290 pixels.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, y, 0));
        // the row slides out as frames run its animation
        Animation slide = list.getChildAt(0).getAnimation();
        // getTransformation is called once to start the animation's clock. After 400 ms more, a
        // second call lets it reach its end, which is when the row is removed from storage and
        // from the list.
        slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        d.run(400);
        slide.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        d.run(0);
        assertTrue(Sp.getMyCollectHotels().isEmpty());
        // With the last favourite gone, the empty-collection layout takes the list's place.
        assertEquals(View.VISIBLE, fav.findViewById(R.id.no_collect_layout).getVisibility());
        click(fav, R.id.return_home_page);
        assertTrue(fav.isFinishing());
    }

    @Test
    public void aSwipeOnAFavouriteBelowTheTopSlidesThatRow() {
        ArrayList<Hotel> hotels = new ArrayList<Hotel>();
        // Twenty favourites fill more than a screen, so the list can scroll.
        for (int i = 0; i < 20; i++) {
            Hotel h = new Hotel();
            h.mId = "f" + i;
            h.mName = "酒店" + i;
            hotels.add(h);
        }
        Sp.putMyCollectHotels(hotels);
        MyFavoriteHotelActivity fav = (MyFavoriteHotelActivity) d.start("kxhotel://hotel_collecthotels_kaifang");
        ListView list = (ListView) fav.findViewById(R.id.myfavorite_listview);
        // After setSelection(1), child 0 is adapter item 1 and child 1 is item 2, which is why the
        // row shows 酒店2. The swipe must animate the row under the touch, not the item with the
        // same child index.
        list.setSelection(1);
        d.run(0);
        View row = list.getChildAt(1);
        assertEquals("酒店2", text(row.findViewById(R.id.favorite_hotel_name)));
        float y = row.getTop() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 300, y, 0));
        assertTrue(row.getAnimation() != null);
    }

    @Test
    public void shareByWeChatOrSmsCarriesTheShortLinkAndThePriceOfARoom() {
        PackageInfo weixin = new PackageInfo();
        // A package named com.tencent.mm is registered with the package manager before any share
        // button is pressed.
        weixin.packageName = "com.tencent.mm";
        shadowOf(d.app.getPackageManager()).installPackage(weixin);
        // bj001 has rooms, bj018 none
        String[][] hotels = {{"bj001", "如家酒店(王府井店)", "北京王府井路10号"}, {"bj018", "锦江之星酒店(金融街店)", "北京金融街路129号"}};
        for (String[] h : hotels) {
            QueryHotelDetailsActivity a = details(h[0], MARCH_10, 1);
            click(a, R.id.share_layout);
            popup().findViewById(R.id.weixin_button).performClick();
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertTrue(req.message.title.startsWith(h[1]));
            // Only bj001 has rooms, so only its share title carries a price with the ￥ sign;
            // bj018's title must have none.
            assertEquals(h[0].equals("bj001"), req.message.title.contains("￥"));
            assertEquals("http://m.travelsite.example/t/" + h[0], ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            click(a, R.id.share_layout);
            popup().findViewById(R.id.message_button).performClick();
            d.run(0);
            // The SMS goes out as an intent to another app. Its sms_body must join the hotel's
            // address to the short link for that hotel's id.
            String sms = d.outside.get(d.outside.size() - 1).getStringExtra("sms_body");
            assertTrue(sms, sms.contains(h[2] + "】,来找我把.http://m.travelsite.example/t/" + h[0]));
        }
    }

    @Test
    public void briefFromTheDetails() {
        Activity brief = click(details("bj001", MARCH_10, 1), R.id.go_service_button);
        assertEquals("如家酒店(王府井店)", text(brief, R.id.hotel_name));
        assertEquals("开业时间：2008年", text(brief, R.id.opentime_message));
        assertEquals("停车场、会议室", text(brief, R.id.facilitices_message));
        assertEquals("183", text(brief, R.id.price_text));
    }

    @Test
    public void commentsOfBothSourcesPagedByFifteen() {
        // The comment screen is opened from bj001's details, and both of its lists are filled from
        // the answer to the request.
        final HotelCommentActivity c = (HotelCommentActivity) click(details("bj001", MARCH_10, 1), R.id.comment_button);
        final ListView mine = (ListView) c.findViewById(R.id.mine_comment_listview);
        d.waitFor("comments", 5000, () -> mine.getAdapter() != null);
        // The count of six is read straight from the second list's adapter, which has no footer.
        assertEquals(6, ((ListView) c.findViewById(R.id.daodao_comment_listview)).getAdapter().getCount());
        assertEquals("4.0/5", text(c, R.id.pingfen_score_text));
        assertEquals("18条来自示例网友的评论", text(c, R.id.more_comment_text));
        // The first page holds fifteen comments. While a footer is attached, ListView.getAdapter
        // returns a wrapper whose count includes it: 15 + 1 = 16.
        assertEquals(16, mine.getAdapter().getCount());
        c.findViewById(R.id.ButtonListMore).performClick();
        // Loading page two brings in the last 3 of the 18 comments and removes the footer, so the
        // count becomes 18 with no footer.
        d.waitFor("page 2", 5000, () -> mine.getFooterViewsCount() == 0);
        assertEquals(18, mine.getAdapter().getCount());
        Activity all = click(c, R.id.check_all_comment_daodao);
        // The "all comments" screen receives the hotel's comment page through the same
        // HOTEL_BOOKURL extra that the booking pages use.
        assertEquals("酒店评论", text(all, R.id.titel_text));
        assertEquals("http://m.travelsite.example/daodao/bj001.html",
                all.getIntent().getStringExtra(QueryHotelDetailsActivity.HOTEL_BOOKURL));
    }

    @Test
    public void photosAreFetchedAndCounted() {
        ((TheApplication) d.app).createPath();
        final HotelImageListActivity p = (HotelImageListActivity) click(details("bj001", MARCH_10, 1), R.id.hotel_pic_layout);
        final ArrayList<com.quavitia.hotel.bean.HotelDetail.HotelImage> images =
                p.getIntent().getParcelableArrayListExtra(QueryHotelDetailsActivity.HOTEL_IMAGELIST);
        // The list of photos travels in the launch intent. The test waits until the first photo's
        // file appears under the icons path.
        d.waitFor("first photo", 5000, () -> new File(((TheApplication) d.app).getIconsPath(), images.get(0).getImageName()).exists());
        assertEquals("1 / 3", text(p, R.id.bottom_text));
        assertEquals("外观", text(p, R.id.head_text));
    }

    @Test
    public void mapShowsNearbyPlacesAndTheWalkingDistance() {
        Address bank = new Address(Locale.CHINA);
        bank.setFeatureName("工商银行");
        bank.setAddressLine(0, "王府井大街1号");
        bank.setLatitude(39.91);
        bank.setLongitude(116.39);
        ((ShadowGeocoder) Shadow.extract(com.baidu.mapapi.MKSearch.geocoder(d.app))).setFromLocation(java.util.Collections.singletonList(bank));
        ShowAddressMapActivity m = (ShowAddressMapActivity) click(details("bj001", MARCH_10, 1), R.id.map_hotel_layout);
        com.baidu.mapapi.MapView map = (com.baidu.mapapi.MapView) m.findViewById(R.id.MapViewMap);
        // The overlay count is taken before any button is pressed, so the growth checked at the
        // end comes from the bank search and the walking route.
        int pins = map.getOverlays().size();
        click(m, R.id.bank_button);
        d.run(100);
        // The bank search adds its POI overlay last, on top of the overlays already on the map.
        assertTrue(map.getOverlays().get(map.getOverlays().size() - 1) instanceof com.quavitia.hotel.bean.ditu.MyItemizedOverlayPoi);
        click(m, R.id.select_button);
        click(m, R.id.walk_button);
        d.run(100);
        // The distance label must begin with the walking-distance text, and the assertion message
        // prints the label if it does not.
        assertTrue(text(m, R.id.distance_text), text(m, R.id.distance_text).startsWith("步行距离约  "));
        assertTrue(map.getOverlays().size() > pins);
        // once left, the screen is no longer held by the application
        click(m, R.id.return_button);
        // After return, the map screen must be gone from the application's list of activities.
        assertFalse(((TheApplication) d.app).getActivityList().contains(m));
    }

    @Test
    public void mapOpenedWithoutAHotelStillGoesBack() {
        // The map is started with no hotel extras. Tapping the bank button must still leave the
        // return button able to close the screen.
        ShowAddressMapActivity m = (ShowAddressMapActivity) d.open(new Intent(d.app, ShowAddressMapActivity.class));
        click(m, R.id.bank_button);
        click(m, R.id.return_button);
        assertTrue(m.isFinishing());
    }

    @Test
    public void popularHotelsNearbyShowTheirIconsAndOpenTheirDetails() {
        ((TheApplication) d.app).createPath();
        Activity p = click(details("bj001", MARCH_10, 1), R.id.welcome_hotel_layout);
        ListView list = (ListView) p.findViewById(R.id.myfavorite_listview);
        assertTrue(list.getAdapter().getCount() > 0);
        final Hotel first = (Hotel) list.getAdapter().getItem(0);
        // Each Hotel object gets its icon set once the download ends, so the wait ends when the
        // first hotel's icon is set.
        d.waitFor("icon", 5000, () -> first.mIcon != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        d.run(0);
        Hotel opened = d.current().getIntent().getParcelableExtra(QueryHotelListResultActivity.HOTEL_ITEM);
        // Tapping the first row must open details for that same hotel, matched by id.
        assertEquals(first.mId, opened.mId);
    }
}
