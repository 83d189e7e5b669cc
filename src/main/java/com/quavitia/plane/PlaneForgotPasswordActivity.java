/*
 * Resets a password in two steps. get_code checks the number and asks the model to send an SMS
 * code; submit checks that the code is filled in and the new password has at least six characters,
 * then sends the reset. Both answers come back through onAccountCompleted, keyed by action, where
 * code "10000" means success. The listener is set after super.onCreate, and getActModel is used
 * from that point on.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;

/** Sets a new password for a mobile number, proven by the SMS code sent to it. Extra "uname": the number. */
public class PlaneForgotPasswordActivity extends PlaneBaseActivity implements PlaneLoginActModel.PlaneLoginActModelListener {

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_forgot_password);
        setUpTitleView().setTitle("找回密码");
        ((EditText) findViewById(R.id.uname)).setText(getIntent().getStringExtra(PlaneLoginResultActivity.UNAME));
        findViewById(R.id.get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = text(R.id.uname);
                if (!isMobileNumber(uname)) {
                    showMessage("请填写正确的手机号码");
                } else {
                    ((PlaneLoginActModel) getActModel()).httpSMSCode(uname);
                }
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isEmpty(text(R.id.smscode))) {
                    showMessage("请填写短信收到的验证码");
                } else if (text(R.id.newpassword).length() < 6) {
                    showMessage("新密码至少6位");
                } else {
                    ((PlaneLoginActModel) getActModel()).httpForgotPassword(text(R.id.uname), text(R.id.smscode),
                            text(R.id.newpassword));
                }
            }
        });
        super.onCreate(savedInstanceState);
        ((PlaneLoginActModel) getActModel()).setPlaneLoginActModelListener(this);
    }

    @Override
    public void onAccountCompleted(String action, String code, String msg) {
        if (PlaneLoginActModel.HttpSMSCode_QueryAction.equals(action)) {
            // On failure the server's message is shown as is, even when it is empty.
            Toast.makeText(this, "10000".equals(code) ? "验证码已发送" : msg, Toast.LENGTH_SHORT).show();
        } else if (PlaneLoginActModel.HttpForgotPassword_QueryAction.equals(action)) {
            if ("10000".equals(code)) {
                Toast.makeText(this, "密码已重设，请登录", Toast.LENGTH_SHORT).show();
                // The screen closes only on success. On failure the inputs stay in place so the
                // user can retry.
                finish();
            } else {
                showMessage(msg);
            }
        }
    }
}
