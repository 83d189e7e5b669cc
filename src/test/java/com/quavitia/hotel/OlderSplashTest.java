/*
 * Drives the older splash screen under Robolectric with the active network faked through the
 * connectivity shadow. On Wi-Fi, one test checks that covers saved on one start feed the rotating
 * gallery on the next start, and that a cover opens its web page and goes back to the home search.
 * Another checks that an installed version below the offered one shows the forced-update panel,
 * downloads the package and offers to install it. Off Wi-Fi, the home screen must start exactly
 * once. A cover address that returns no image must leave no file behind.
 */
package com.quavitia.hotel;

import static com.quavitia.hotel.DrawerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavitia.hotel.gallery.AutoScrollGallery;
import com.quavitia.hotel.util.Sp;
import com.quavitia.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;

/** The older splash on Wi-Fi (covers kept for the next start, the app config and its forced update) and off it. */
@RunWith(RobolectricTestRunner.class)
public class OlderSplashTest {
    private TheApplication app;

    @Before
    public void onWifi() {
        // The server is started before the activity is built, so the splash's first requests
        // already have something to answer them.
        ApiServer.start();
        app = (TheApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network by default; a test that needs a mobile
        // connection overrides this before it builds its activity.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // External storage is reported as mounted so that the cover and package files the tests
        // look for can be written under the application's paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void keepsTheCoversThenOpensTheHome() throws Exception {
        final WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Both conditions are needed because the cover download and the start of the home screen
        // happen independently. Waiting for image2.jpg ensures the second cover is on disk before
        // a new splash reads it.
        until(() -> new File(app.getCoverPath(), "image2.jpg").exists() && shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(QueryHotelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("冬季温泉酒店", Sp.getCoverTitle());

        // A second splash stands for the next app start, and it should pick up the two covers the
        // first start saved.
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AutoScrollGallery covers = (AutoScrollGallery) next.findViewById(R.id.adv_asg);
        assertEquals(2, covers.getAdapter().getCount());
        // Each three-second idle of the main looper advances the gallery by one: from 0 to 1 here,
        // then from 1 back to 0 at the next step, since there are only two covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, covers.getSelectedItemPosition());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, covers.getSelectedItemPosition());
        // Tapping the item at position 1 opens that cover's web page. The page's intent is then
        // replayed into a WebViewActivity built by hand.
        covers.performItemClick(null, 1, 1);
        Intent page = shadowOf(next).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        WebViewActivity cover = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        assertEquals("冬季温泉酒店", ((TextView) cover.findViewById(R.id.web_title)).getText().toString());
        assertEquals("http://m.hotelapp.example/cover/winter.html", shadowOf((WebView) cover.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back on the cover page must start the home search and finish the page itself, rather
        // than returning to the splash.
        cover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(QueryHotelActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void offWifiTheHomeOpensOnce() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // TYPE_MOBILE replaces the Wi-Fi network that setup installed, and it must be in place
        // before the splash is built.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        final WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The pause gives a possible second start time to arrive. getNextStartedActivity consumes
        // the queue, so the null that follows proves there was only one start.
        Thread.sleep(500);
        assertEquals(QueryHotelActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCoverAddressThatAnswersNoImageIsSkipped() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The address answers with something other than an image, so no image3.jpg may appear in
        // the cover folder.
        splash.downloadFromUrl("http://api.m.travelsite.example/getHotelDefaultTelpone", "image3.jpg");
        assertFalse(new File(app.getCoverPath(), "image3.jpg").exists());
    }

    @Test
    public void forcedUpdateDownloadsThePackageThenOffersToInstall() throws Exception {
        // An installed versionName of 0.9 is below the 1.2 the config offers, which is what brings
        // up the update panel.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        final View panel = splash.findViewById(R.id.RelativeLayoutUpdateDownload);
        until(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("发现新版本 1.2", ((TextView) splash.findViewById(R.id.TextViewTitle)).getText().toString());

        final Button left = (Button) splash.findViewById(R.id.ButtonLeft);
        // The first click starts the download. The same button then changes its label to the
        // install text once the progress reaches 100.
        left.performClick();
        until(() -> "安装".contentEquals(left.getText()));
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.ProgressBar)).getProgress());
        // The file length must equal the asserted size exactly, so a partial download fails the
        // test.
        assertEquals(40960, new File(app.getCachePath(), "hotel_1.2.apk").length());
        // The second click on the same button fires the install intent with the package-archive
        // type and closes the splash.
        left.performClick();
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(splash.isFinishing());
    }
}
