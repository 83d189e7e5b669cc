/*
 * Opens the recommendations screen and checks that its web view was asked to load the activity's
 * own URL constant while the loading message is still shown.
 */
package com.quavitia.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.quavitia.hotel.activity.tab.MainMoreKXTuiJianActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The recommendations page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    @Test
    public void recommendationsPageLoads() {
        MainMoreKXTuiJianActivity page = Robolectric.buildActivity(MainMoreKXTuiJianActivity.class).setup().get();
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching any
        // page.
        assertEquals(MainMoreKXTuiJianActivity.URL,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("数据载入中，请稍候！", ((TextView) page.findViewById(R.id.textView_show)).getText().toString());
    }
}
