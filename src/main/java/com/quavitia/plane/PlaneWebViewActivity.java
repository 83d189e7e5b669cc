package com.quavitia.plane;

import com.quavitia.hotel.WebViewActivity;

/** The web page screen under the flight screens' name (extras "title", "load_url"). */
public class PlaneWebViewActivity extends WebViewActivity {
}
