package com.quavitia.hotel;

/** The web page screen under the newer hotel screens' name (extras "title", "load_url"). */
public class HotelWebViewActivity extends WebViewActivity {
}
