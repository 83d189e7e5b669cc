// Stand-in for Umeng's feedback service: opens the stand-in FeedbackActivity and keeps the app's listener and remark map.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.util.FeedBackListener;

import java.util.Map;

public class UMFeedbackService {
    static FeedBackListener listener;
    static Map<String, String> remarkMap;

    public static void setFeedBackListener(FeedBackListener feedBackListener) {
        listener = feedBackListener;
    }

    public static void setRemarkMap(Map<String, String> map) {
        remarkMap = map;
    }

    public static void openUmengFeedbackSDK(Context context) {
        new FeedbackAgent(context).startFeedbackActivity();
    }
}
