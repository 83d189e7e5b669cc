// Stand-in for the Umeng feedback listener: lets the app read and fill its own fields on the feedback screen.
package com.umeng.fb.util;

import android.app.Activity;

import java.util.Map;

public interface FeedBackListener {
    void onSubmitFB(Activity activity);

    void onResetFB(Activity activity, Map<String, String> contactMap, Map<String, String> remarkMap);
}
