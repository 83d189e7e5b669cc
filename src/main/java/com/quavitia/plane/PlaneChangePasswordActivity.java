package com.quavitia.plane;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quavitia.core.KxActModel;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.hotel.R;
import com.quavitia.model.KxUMActivity;
import com.quavitia.model.plane.PlaneLoginActModel;

/** Changes the logged-in user's password: the old one, then the new one twice. */
public class PlaneChangePasswordActivity extends KxUMActivity implements PlaneLoginActModel.PlaneLoginActModelListener {

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneLoginActModel(app);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_change_password);
        KxTitleView titleView = (KxTitleView) findViewById(R.id.title_view);
        titleView.setLeftButtonBackgroundResource(R.drawable.plane_back);
        titleView.setBackgroundColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setBottomLineColor(getResources().getColor(R.color.plane_title_bg));
        titleView.setTitleTextColor(Color.WHITE);
        titleView.setTitle("修改密码");
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (text(R.id.newpassword).length() < 6) {
                    showMessage("新密码至少6位");
                } else if (!text(R.id.newpassword).equals(text(R.id.newpassword2))) {
                    showMessage("两次填写的新密码不一致");
                } else {
                    ((PlaneLoginActModel) getActModel()).httpChangePassword(text(R.id.oldpassword), text(R.id.newpassword));
                }
            }
        });
        super.onCreate(savedInstanceState);
        ((PlaneLoginActModel) getActModel()).setPlaneLoginActModelListener(this);
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString();
    }

    private void showMessage(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton("知道了", null).show();
    }

    @Override
    public void onAccountCompleted(String action, String code, String msg) {
        if ("10000".equals(code)) {
            Toast.makeText(this, "密码已修改", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            showMessage(msg);
        }
    }
}
