/*
 * Offers the customer hotline and logout. The logout button is visible only while a token is
 * stored, and that visibility is refreshed whenever the base calls onUpdateViewsWithActModel. A
 * logout tap goes to the model, which reports refusal back through onLogoutFailed.
 */
package com.quavitia.plane;

import android.os.Bundle;
import android.view.View;

import com.quavitia.apps.Tools;
import com.quavitia.core.KxActModel;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.PlaneUserCenterMoreActModel;

/** The user centre's "more" page: the customer hotline, and logout while a user is logged in. */
public class PlaneUserCenterMoreActivity extends PlaneBaseActivity {

    @Override
    protected KxActModel onCreateActModel() {
        return new PlaneUserCenterMoreActModel(app);
    }

    @Override
    public void onUpdateViewsWithActModel(KxActModel model) {
        super.onUpdateViewsWithActModel(model);
        // A non-empty token is the logged-in test, the same one the login screen uses.
        findViewById(R.id.logout).setVisibility(
                PlaneLoginActModel.getToken(app).length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_plane_user_center_more);
        setUpTitleView().setTitle("更多");
        findViewById(R.id.hotline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is passed as null.
                Tools.showPlaneCustomerCallDlg(PlaneUserCenterMoreActivity.this, null);
            }
        });
        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PlaneUserCenterMoreActModel) getActModel()).httpPlaneLogout();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /** Called by the model when the server refused the logout. */
    public void onLogoutFailed(String msg) {
        // Falls back to a fixed text when the server's message is empty.
        showMessage(Tools.isEmpty(msg) ? "退出登录失败" : msg);
    }
}
