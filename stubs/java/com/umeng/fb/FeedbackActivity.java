// Stand-in for Umeng's feedback screen: a name and a text field; submitting keeps the feedback in the log and sends nothing.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitia.hotel.R;

import java.util.HashMap;

public class FeedbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_fb_feedback);
        if (UMFeedbackService.listener != null) {
            UMFeedbackService.listener.onResetFB(this, new HashMap<String, String>(), UMFeedbackService.remarkMap);
        }
        findViewById(R.id.umeng_fb_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String content = ((EditText) findViewById(R.id.umeng_fb_content)).getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(FeedbackActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (UMFeedbackService.listener != null) {
                    UMFeedbackService.listener.onSubmitFB(FeedbackActivity.this);
                }
                Log.i("UmengFeedback", content + " " + UMFeedbackService.remarkMap);
                Toast.makeText(FeedbackActivity.this, "反馈已记录（未发送）", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
