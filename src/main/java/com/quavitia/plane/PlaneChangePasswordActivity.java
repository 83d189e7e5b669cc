/*
 * Checks the new password on the device, then asks PlaneLoginActModel to change it and waits for
 * onAccountCompleted. The old password is sent without any local check; the server's code decides
 * the outcome.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;

/** Changes the logged-in user's password: the old one, then the new one twice. */
public class PlaneChangePasswordActivity extends PlaneBaseActivity implements PlaneLoginActModel.PlaneLoginActModelListener {

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_change_password);
        setUpTitleView().setTitle("修改密码");
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order. A new password shorter than 6 characters is refused first,
                // then a mismatch with the repeat. Only when both pass is the request sent.
                if (password(R.id.newpassword).length() < 6) {
                    showMessage("新密码至少6位");
                } else if (!password(R.id.newpassword).equals(password(R.id.newpassword2))) {
                    showMessage("两次填写的新密码不一致");
                } else {
                    ((PlaneLoginActModel) getActModel()).httpChangePassword(password(R.id.oldpassword), password(R.id.newpassword));
                }
            }
        });
        super.onCreate(savedInstanceState);
        ((PlaneLoginActModel) getActModel()).setPlaneLoginActModelListener(this);
    }

    /** A password field's text, as typed (not trimmed). */
    private String password(int id) {
        // Not trimmed, unlike text(), so spaces count toward the 6-character minimum.
        return ((EditText) findViewById(id)).getText().toString();
    }

    @Override
    public void onAccountCompleted(String action, String code, String msg) {
        // Only the code "10000" closes the screen with a toast. Any other code leaves the screen
        // open and shows the server's message.
        if ("10000".equals(code)) {
            Toast.makeText(this, "密码已修改", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showMessage(msg);
        }
    }
}
