/*
 * Lets the user edit a message and post it as a Weibo status with the access token stored by Sp.
 * onCreate finds the views, reads the incoming text, then adds the listeners and fills the editor,
 * in that order, so the counter is also worked out for the first text. Tapping share sends the
 * text through StatusesAPI.update with this activity as the RequestListener, and the result
 * callbacks show a toast on the UI thread.
 */
package com.quavitia.hotel.activity.tab;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavitia.hotel.HomeSubmitLogActivity;
import com.quavitia.hotel.QueryHotelActivity;
import com.quavitia.hotel.R;
import com.quavitia.hotel.TheApplication;
import com.quavitia.hotel.custom.CustomToast;
import com.quavitia.hotel.util.Sp;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;
import java.util.List;

/**
 * 新浪分享
 * 文件名：ShareSinaWeiboActivity.java
 */
public class ShareSinaWeiboActivity extends HomeSubmitLogActivity implements View.OnClickListener, RequestListener {
    /** textView */
    private TextView mNumView;
    /** editText */
    private EditText mSinaView;
    /** Button */
    private Button mShareButton;
    /**
     * Shared Msg
     */
    public static final String EXTRA_WEIBO_CONTENT = "com.weibo.android.content";
    public static final String EXTRA_ACCESS_TOKEN = "com.weibo.android.accesstoken";
    public static final String EXTRA_EXPIRES_IN = "com.weibo.android.token.expires";

    private String mMessage;

    /**
     * Used only by the character counter; text longer than this can still be posted.
     */
    private static final int WEIBO_MAX_LENGTH = 140;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sina_activity);
        final TheApplication mApplication = (TheApplication) getApplication();
        List<Activity> mListActivity = mApplication.getActivityList();
        // 把activity加入应用的activity列表
        if (!getClass().getName().equals(QueryHotelActivity.class.getName())) {
            mListActivity.add(this);
        }
        initUI();
        initData();
        changedListener();

    }

    private void initUI() {
        mSinaView = (EditText) findViewById(R.id.sina_edittext);
        mNumView = (TextView) findViewById(R.id.number_text);
        mShareButton = (Button) findViewById(R.id.share_button);

    }

    private void initData() {
        mMessage = getIntent().getStringExtra(EXTRA_WEIBO_CONTENT);
    }

    private void changedListener() {
        mShareButton.setOnClickListener(this);
        mSinaView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Within the limit the counter shows the characters left, so 100 typed shows 40 in
                // grey; over the limit it shows the excess, so 150 typed shows 10 in red.
                String mText = mSinaView.getText().toString();
                int len = mText.length();
                if (len <= WEIBO_MAX_LENGTH) {
                    len = WEIBO_MAX_LENGTH - len;
                    mNumView.setTextColor(0xFF666666);
                } else {
                    len = len - WEIBO_MAX_LENGTH;
                    mNumView.setTextColor(Color.RED);
                }
                mNumView.setText(String.valueOf(len));

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Set after the watcher is added, so the counter updates for the incoming message; a null
        // message shows as an empty editor.
        mSinaView.setText(mMessage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share_button:
            // The stored token is read twice: StatusesAPI gets the whole token object, and the
            // token string alone decides whether to post. With no saved token nothing is sent and
            // no message is shown.
            StatusesAPI api = new StatusesAPI(Sp.readAccessToken(this));
            String token = Sp.readAccessToken(this).getToken();
            if (!TextUtils.isEmpty(token)) {
                String mContent = mSinaView.getText().toString();
                if (TextUtils.isEmpty(mContent)) {
                    CustomToast.show(this, "请输入内容!");
                    return;
                }
                // The two null arguments are passed as they are; the outcome comes back through
                // onComplete, onError or onIOException.
                api.update(mContent, null, null, this);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onComplete(String response) {
        // The listener callbacks may arrive off the UI thread, so the toast is posted with
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                CustomToast.show(ShareSinaWeiboActivity.this, "分享成功!");
            }
        });
        // Only success closes the activity; errors leave it open so the user can try again.
        finish();
    }

    @Override
    public void onError(WeiboException e) {
        runOnUiThread(new Runnable() {
            public void run() {
                CustomToast.show(ShareSinaWeiboActivity.this, "分享失败!");
            }
        });

    }

    @Override
    public void onIOException(IOException e) {
        // I/O failures go to the same failure toast; onError never reads the exception, so passing
        // null is harmless.
        onError(null);
    }
}
