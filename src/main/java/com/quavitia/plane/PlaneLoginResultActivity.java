/*
 * Shows the result of a plane-ticket registration attempt, using a name and a success flag read
 * from the launching intent. The flag sets the title text and shows exactly one of the success and
 * failure layouts. Two click handlers close the screen: one hands the name back to the caller, the
 * other opens the forgot-password screen.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavitia.apps.Tools;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;

/**
 * This class display the plane ticket login result
 * 
 */
public class PlaneLoginResultActivity extends KxUMActivity {
    /**
     * Intent extra keys, used both for reading the incoming data and for passing the name on.
     */
    public static final String UNAME = "uname";
    public static final String RESULT = "result";

    private String uname;
    private KxTitleView titleView;
    private boolean registerSuccess;

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            finish();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_login_result);

        uname = getIntent().getStringExtra(UNAME);
        // A missing flag counts as failure, so the failed layout and title are shown.
        registerSuccess = getIntent().getBooleanExtra(RESULT, false);

        titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle(registerSuccess ? "注册成功" : "用户已存在");
        titleView.setLeftButtonOnClickListener(titleLeftClickListener);

        LinearLayout successLayout = (LinearLayout) findViewById(R.id.register_success);
        successLayout.setVisibility(registerSuccess ? View.VISIBLE : View.GONE);
        LinearLayout failedLayout = (LinearLayout) findViewById(R.id.register_failed);
        failedLayout.setVisibility(registerSuccess ? View.GONE : View.VISIBLE);

        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the name to the caller as RESULT_OK data under the UNAME key.
     */
    public void userLogin(View view) {
        Intent intent = new Intent();
        intent.putExtra(UNAME, uname);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void forgetPassword(View view) {
        Intent intent = new Intent(this, PlaneForgotPasswordActivity.class);
        // only pass the name on when it looks like a mobile phone number
        if (uname != null && uname.length() == 11 && Tools.isAllDigit(uname) && uname.charAt(0) == '1') {
            // For example, a 10-character name, or one starting with '2', fails before the digit
            // check, so the next screen gets no name.
            intent.putExtra(UNAME, uname);
        }
        startActivity(intent);
        // Finishing here means pressing back from the forgot-password screen skips this result
        // screen.
        finish();
    }
}
