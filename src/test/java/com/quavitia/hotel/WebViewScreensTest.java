package com.quavitia.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.quavitia.hotel.activity.tab.MainMoreKXTuiJianActivity;
import com.quavitia.plane.PlaneWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web page screens: any of their names shows the given page; the recommendations page. */
@RunWith(RobolectricTestRunner.class)
public class WebViewScreensTest {

    @Test
    public void showsTheGivenPageAndGoesHomeWhenOpenedFromTheSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlaneWebViewActivity.class)
                .putExtra("title", "机票特惠").putExtra("load_url", "http://m.hotelapp.example/message/201.html");
        PlaneWebViewActivity page = Robolectric.buildActivity(PlaneWebViewActivity.class, intent).setup().get();
        assertEquals("机票特惠", ((TextView) page.findViewById(R.id.web_title)).getText().toString());
        assertEquals("http://m.hotelapp.example/message/201.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra(WebViewActivity.TITLE, "冬季温泉酒店").putExtra(WebViewActivity.LOAD_URL, "http://m.hotelapp.example/cover/winter.html")
                .putExtra(WebViewActivity.FLAG_FROM, true);
        WebViewActivity cover = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        cover.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(QueryHotelActivity.class.getName(),
                shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        assertTrue(cover.isFinishing());
    }

    @Test
    public void recommendationsPageLoads() {
        MainMoreKXTuiJianActivity page = Robolectric.buildActivity(MainMoreKXTuiJianActivity.class).setup().get();
        assertEquals(MainMoreKXTuiJianActivity.URL,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("数据载入中，请稍候！", ((TextView) page.findViewById(R.id.textView_show)).getText().toString());
    }
}
