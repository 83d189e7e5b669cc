/*
 * Drives the whole app through AppDriver: each test starts from the launch entry, after setting up
 * the device where needed, passes the splash to the hotel home and checks one area of it. Network
 * state, the package version and the banner config are all set before start, because the app reads
 * them while it opens. Intents meant for other apps are collected in driver.outside, so a call or
 * a download link is checked there by its data string.
 */
package com.quavitia.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.apps.MainApplication;
import com.quavitia.apps.Tools;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.plane.view.PlaneBannersView;
import com.quavitia.test.AppDriver;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** The start and the hotel home (splash, form, banners, drawer, exit, call, sister apps, forced update). */
@RunWith(RobolectricTestRunner.class)
public class HotelHomeTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own driver and its own
     * started activities.
     */
    private AppDriver driver = new AppDriver();

    /**
     * start(null) opens the app as a launcher would, landing on the splash; the method then waits
     * up to 8 seconds for the home to take over.
     */
    private HotelMainActivity home() {
        driver.start(null);
        driver.waitFor("the hotel home", 8000, () -> driver.current() instanceof HotelMainActivity);
        return (HotelMainActivity) driver.current();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void splashOpensTheHomeWithTheDefaultSearchAndTheBanners() {
        // Set before start so that the home finds a bottom banner, whose image URL is checked
        // below.
        MobclickAgent.setConfigParams("bottom_banner_new4.4.3", "[\"冬季特惠\",\"http://api.m.travelsite.example/bannerimage/1.png\","
                + "\"http://m.hotelapp.example/winter.html\",\"ad1\"]");
        driver.start(null);
        assertEquals("com.quavitia.apps.WelcomeActivity", driver.current().getClass().getName());
        HotelMainActivity home = home();
        assertEquals("北京", text(home, R.id.select_city_button));
        assertEquals("共1晚", text(home, R.id.select_date_label));
        // Check-in defaults to tomorrow: on 31 December this is 1 January, shown as "入住 1月1日",
        // with the month plus one because Calendar counts months from 0.
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DATE, 1);
        assertTrue(text(home, R.id.select_date_button).startsWith(
                "入住 " + (in.get(Calendar.MONTH) + 1) + "月" + in.get(Calendar.DAY_OF_MONTH) + "日"));
        assertEquals("", text(home, R.id.select_keyword_button));
        assertEquals("不限", text(home, R.id.select_price_button));

        PlaneBannersView banners = (PlaneBannersView) home.findViewById(R.id.hotel_banner);
        // The banner counts as loaded once it is visible and its image is saved under the image
        // path, named by the MD5 of the image URL.
        driver.waitFor("the banner's image", 5000, () -> banners.getVisibility() == View.VISIBLE
                && new File(((MainApplication) home.getApplication()).getImagePath(),
                        Tools.MD5("http://api.m.travelsite.example/bannerimage/1.png")).exists());
        driver.waitFor("the banner's picture", 10000, () -> !AppDriver.texts(banners).contains("加载中 ..."));
        // Gives any version check time to replace the home; if the home is still current, no
        // forced update fired.
        driver.run(1500);
        assertTrue("no forced update for this version", driver.current() instanceof HotelMainActivity);
    }

    @Test
    public void drawerOpensAndClosesAndBackExitsOnTheSecondPress() {
        HotelMainActivity home = home();
        View shade = home.findViewById(R.id.show_main_content);
        assertEquals(View.GONE, shade.getVisibility());
        // The menu key opens the drawer, shown by the shade over the main content. Tapping the
        // shade closes it, and the title's 菜单 button opens it again.
        home.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        driver.run(100);
        assertEquals("the drawer is open", View.VISIBLE, shade.getVisibility());
        shade.performClick();
        driver.run(100);
        assertEquals(View.GONE, shade.getVisibility());
        clickTitleButton(home, "菜单");
        driver.run(100);
        assertEquals(View.VISIBLE, shade.getVisibility());

        // The first back press only warns with a toast; the second, straight after it, finishes
        // the home.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击返回退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    @Test
    public void callDialsTheServersHotelPhoneAlsoFromTheMobileNetworkDialog() {
        // With Wi-Fi down and mobile data up, the home opens a dialog whose confirm button dials
        // the hotel phone.
        ConnectivityManager cm = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        HotelMainActivity home = home();
        MainApplication app = (MainApplication) home.getApplication();
        // The number comes from the server, so the test waits until the app holds it before it
        // presses the dialog's button.
        driver.waitFor("the hotel phone", 5000, () -> !Tools.isEmpty(app.getHotelDefaultPhone()));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.run(100);
        // Removed so that the check after the title button sees that button's own call and not
        // this one.
        Intent call = driver.outside.remove(driver.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4006001234", call.getDataString());

        clickTitleButton(home, "电话");
        driver.run(100);
        assertEquals("tel:4006001234", driver.outside.get(driver.outside.size() - 1).getDataString());
    }

    @Test
    public void homeOpensOnAWifiOnlyDeviceWhileItsWifiIsOff() {
        ConnectivityManager cm = (ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With no mobile network info the device has only Wi-Fi; with that Wi-Fi off, the home
        // must open without any dialog.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        home();
        assertNull(ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Searches the title bar's touchable views for a button whose text equals the word;
     * contentEquals compares the CharSequence without converting it, and no match fails the test.
     */
    private static void clickTitleButton(Activity home, String word) {
        for (View v : home.findViewById(R.id.title_view).getTouchables()) {
            if (v instanceof Button && word.contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no title button " + word);
    }

    @Test
    public void aSisterAppNotInstalledIsDownloadedIntoTheAppsPath() throws Exception {
        HotelMainActivity home = home();
        ListView menu = (ListView) home.findViewById(R.id.main_menu);
        // The sixth row is the flight app's.
        Button plane = (Button) menu.getChildAt(5);
        plane.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog names the app by the row's tag and asks whether to download it; confirming
        // starts the download.
        assertEquals(plane.getTag() + " 没有安装，是否下载？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        String url = "https://mobile.appvendor.example/download-h5-kxplane.apk";
        // The package is saved in the app's database path under the MD5 of its URL plus ".apk", so
        // the test can predict the file name.
        File apk = new File(((MainApplication) home.getApplication()).getDbPath(), Tools.MD5(url) + ".apk");
        driver.waitFor("the download", 5000, apk::exists);
        // The file must hold exactly the bytes the server sent for that URL.
        assertEquals("stand-in package download-h5-kxplane.apk", new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8"));
        NotificationManager nm = (NotificationManager) driver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        driver.waitFor("the finished notification", 3000, () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Matches only flags equal to FLAG_AUTO_CANCEL alone; a notification that also has
                // other flags set does not count.
                if (n.flags == Notification.FLAG_AUTO_CANCEL) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aVersionTheServerForcesOpensTheUpdateScreen() throws Exception {
        // Lowering the installed version name to 0.9 before start makes the app open the
        // forced-update screen for 1.2 instead of the home.
        shadowOf(driver.app.getPackageManager()).getInternalMutablePackageInfo(driver.app.getPackageName()).versionName = "0.9";
        driver.start(null);
        driver.waitFor("the update screen", 5000, () -> driver.current() instanceof ForceUpdateActivity);
        Activity update = driver.current();
        assertEquals("发现新版本 1.2", text(update, R.id.title));
        assertEquals("1. 新增消息中心\n2. 修复已知问题", text(update, R.id.log));
        // Accepting sends the 1.2 package URL out to another app, where it becomes the last intent
        // in driver.outside.
        update.findViewById(R.id.ok).performClick();
        driver.run(100);
        assertEquals("http://mobile.hotelapp.example/hotelapk/hotel_1.2.apk",
                driver.outside.get(driver.outside.size() - 1).getDataString());
    }
}
