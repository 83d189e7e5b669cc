/*
 * Handles login, registration and the way to password reset. Login needs both fields filled in;
 * registration also needs a mobile number and a password of at least six characters. Both requests
 * show the load dialog and wait for onAccountCompleted, which hides it first. Registration
 * continues on the result screen. When that screen closes, a stored token means a user is logged
 * in, and this screen closes too.
 */
package com.quavitia.plane;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.plane.view.PlaneLoadView;

/**
 * Login and registration with a mobile number and a password. A registration (or a number that
 * is already registered) goes on to PlaneLoginResultActivity.
 */
public class PlaneLoginActivity extends PlaneBaseActivity implements PlaneLoginActModel.PlaneLoginActModelListener {

    /**
     * Tells onActivityResult that the result comes from the result screen.
     */
    private static final int REQUEST_RESULT = 1;

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_login);
        setUpTitleView().setTitle("登录");
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login checks only that the fields are not empty; the mobile-number format is
                // checked only on registration.
                if (Tools.isEmpty(text(R.id.uname)) || Tools.isEmpty(text(R.id.password))) {
                    showMessage("请填写手机号码和密码");
                } else {
                    showLoadDialog();
                    ((PlaneLoginActModel) getActModel()).httpLogin(text(R.id.uname), text(R.id.password));
                }
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uname = text(R.id.uname);
                if (!isMobileNumber(uname)) {
                    showMessage("请填写正确的手机号码");
                } else if (text(R.id.password).length() < 6) {
                    showMessage("密码至少6位");
                } else {
                    showLoadDialog();
                    ((PlaneLoginActModel) getActModel()).httpRegister(uname, text(R.id.password));
                }
            }
        });
        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PlaneLoginActivity.this, PlaneForgotPasswordActivity.class);
                // Passes the number field as it stands, even when it is empty.
                intent.putExtra(PlaneLoginResultActivity.UNAME, text(R.id.uname));
                startActivity(intent);
            }
        });
        super.onCreate(savedInstanceState);
        ((PlaneLoginActModel) getActModel()).setPlaneLoginActModelListener(this);
    }

    @Override
    protected View onCreateLoadDialog() {
        // The same loading text is used for both login and registration.
        return new PlaneLoadView(this, "正在登录");
    }

    @Override
    public void onAccountCompleted(String action, String code, String msg) {
        // Hidden first for every action, so no answer leaves the dialog on screen.
        hideLoadDialog();
        if (PlaneLoginActModel.HttpLogin_QueryAction.equals(action)) {
            if ("10000".equals(code)) {
                Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                showMessage(Tools.isEmpty(msg) ? "登录失败，请稍后再试" : msg);
            }
        } else if (PlaneLoginActModel.HttpRegister_QueryAction.equals(action)) {
            // "20002": the number is already registered.
            if ("10000".equals(code) || "20002".equals(code)) {
                Intent intent = new Intent(this, PlaneLoginResultActivity.class);
                intent.putExtra(PlaneLoginResultActivity.UNAME, text(R.id.uname));
                intent.putExtra(PlaneLoginResultActivity.RESULT, "10000".equals(code));
                startActivityForResult(intent, REQUEST_RESULT);
            } else {
                showMessage(Tools.isEmpty(msg) ? "注册失败，请稍后再试" : msg);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RESULT) {
            // A non-empty token means a user is logged in, so this screen closes whatever result
            // code came back.
            if (PlaneLoginActModel.getToken(app).length() > 0) {
                finish();
            } else if (resultCode == RESULT_OK && data != null) {
                ((EditText) findViewById(R.id.uname)).setText(data.getStringExtra(PlaneLoginResultActivity.UNAME));
                ((EditText) findViewById(R.id.password)).setText("");
                findViewById(R.id.password).requestFocus();
            }
        }
    }
}
