package com.quavitia.huoche;

import com.quavitia.hotel.WebViewActivity;

/** The web page screen under the train screens' name (extras "title", "load_url"). */
public class HuocheWebViewActivity extends WebViewActivity {
}
