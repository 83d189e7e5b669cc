package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.stub.PlaneAccountApi;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The flight user centre: login (a wrong password is refused), register, forgot password, logout, messages. */
@RunWith(RobolectricTestRunner.class)
public class PlaneAccountTest {

    private final AppDriver driver = new AppDriver();

    {
        PlaneLoginActModel.clearPlaneUserInfo((KxApplication) driver.app);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String dialogMessage(AppDriver driver) {
        driver.waitFor("a dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        String msg = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        return msg;
    }

    /** Logs in through the login screen as the seeded user. */
    static void login(AppDriver driver, String uname, String password) {
        Activity login = driver.open(new Intent(driver.app, PlaneLoginActivity.class));
        type(login, R.id.uname, uname);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        driver.waitFor("login", 5000, () -> login.isFinishing());
    }

    @Test
    public void loginRefusesWrongPasswordThenLogsIn() {
        Activity login = driver.open(new Intent(driver.app, PlaneLoginActivity.class));
        type(login, R.id.uname, "13800000001");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        assertEquals("用户名或密码错误", dialogMessage(driver));
        assertEquals("", PlaneLoginActModel.getToken((KxApplication) driver.app));

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        driver.waitFor("login", 5000, () -> login.isFinishing());
        assertEquals("13800000001", PlaneLoginActModel.getPlaneUserInfo((KxApplication) driver.app).getUname());
        boolean told = false;
        for (Intent i : shadowOf(driver.app).getBroadcastIntents()) {
            told |= PlaneLoginActModel.LoginSuccessBroadcast.equals(i.getAction())
                    && i.getStringExtra(PlaneLoginActModel.UserInfo).contains("13800000001");
        }
        assertTrue(told);
    }

    @Test
    public void registerTakenNumberOffersLoginAndNewNumberLogsIn() {
        Activity login = driver.open(new Intent(driver.app, PlaneLoginActivity.class));
        type(login, R.id.uname, "13800000001");
        type(login, R.id.password, "abcdef");
        login.findViewById(R.id.register).performClick();
        driver.waitFor("result screen", 5000, () -> driver.current() instanceof PlaneLoginResultActivity);
        assertTrue(AppDriver.texts(driver.current().getWindow().getDecorView()).contains("用户已存在"));
        driver.current().finish();
        driver.run(100);

        type(login, R.id.uname, "13900000077");
        login.findViewById(R.id.register).performClick();
        driver.waitFor("result screen", 5000, () -> driver.current() instanceof PlaneLoginResultActivity);
        assertTrue(AppDriver.texts(driver.current().getWindow().getDecorView()).contains("注册成功"));
        assertEquals("13900000077", PlaneLoginActModel.getPlaneUserInfo((KxApplication) driver.app).getUname());
    }

    @Test
    public void forgotPasswordNeedsTheSmsCodeThenLogoutClearsTheUser() {
        Activity forgot = driver.open(new Intent(driver.app, PlaneForgotPasswordActivity.class)
                .putExtra(PlaneLoginResultActivity.UNAME, "13800000002"));
        forgot.findViewById(R.id.get_code).performClick();
        driver.waitFor("sms code", 5000, () -> PlaneAccountApi.sentSmsCode("13800000002") != null);
        type(forgot, R.id.smscode, "000000".equals(PlaneAccountApi.sentSmsCode("13800000002")) ? "111111" : "000000");
        type(forgot, R.id.newpassword, "654321");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("短信验证码错误", dialogMessage(driver));
        type(forgot, R.id.smscode, PlaneAccountApi.sentSmsCode("13800000002"));
        forgot.findViewById(R.id.submit).performClick();
        driver.waitFor("reset", 5000, () -> forgot.isFinishing());

        login(driver, "13800000002", "654321");
        Activity more = driver.open(new Intent(driver.app, PlaneUserCenterMoreActivity.class));
        more.findViewById(R.id.logout).performClick();
        driver.waitFor("logout", 5000, () -> more.isFinishing());
        assertEquals("", PlaneLoginActModel.getToken((KxApplication) driver.app));
    }

    @Test
    public void messageOpensItsPageAndStaysRead() {
        Activity centre = driver.open(new Intent(driver.app, PlaneMessageCenterActivity.class));
        ListView list = (ListView) centre.findViewById(R.id.result_list);
        driver.waitFor("messages", 5000, () -> list.getAdapter().getCount() > 0);
        int unread = -1;
        for (int i = 0; i < list.getAdapter().getCount() && unread < 0; i++) {
            unread = ((CenterMessage) list.getAdapter().getItem(i)).unread ? i : -1;
        }
        CenterMessage m = (CenterMessage) list.getAdapter().getItem(unread);
        shadowOf(list).performItemClick(unread);
        driver.waitFor("message page", 5000, () -> driver.current() instanceof PlaneWebViewActivity);
        assertEquals(m.detailUrl, driver.current().getIntent().getStringExtra("load_url"));
        driver.current().finish();
        centre.finish();
        driver.run(500);

        Activity again = driver.open(new Intent(driver.app, PlaneMessageCenterActivity.class));
        ListView list2 = (ListView) again.findViewById(R.id.result_list);
        driver.waitFor("messages", 5000, () -> list2.getAdapter().getCount() > 0);
        assertEquals(false, ((CenterMessage) list2.getAdapter().getItem(unread)).unread);
    }

    @Test
    public void infosKeepNewContactsAndPasswordChangeChecksTheOldOne() {
        login(driver, "13800000001", "123456");
        Activity infos = driver.open(new Intent(driver.app, PlaneInfosActivity.class));
        driver.waitFor("saved passengers", 5000, () -> AppDriver.texts(infos.getWindow().getDecorView())
                .contains("王小红  身份证 110101201001010022"));
        infos.findViewById(R.id.add_contacts).performClick();
        driver.run(100);
        Activity edit = driver.current();
        type(edit, R.id.name, "韩梅梅");
        type(edit, R.id.phone, "13700000003");
        edit.findViewById(R.id.save).performClick();
        driver.run(500);
        assertTrue(AppDriver.texts(infos.getWindow().getDecorView()).contains("韩梅梅  13700000003"));
        PlaneLoginActModel.getContacts().clear();
        infos.finish();
        driver.run(100);
        Activity again = driver.open(new Intent(driver.app, PlaneInfosActivity.class));
        driver.waitFor("contacts from the server", 5000, () -> AppDriver.texts(again.getWindow().getDecorView())
                .contains("韩梅梅  13700000003"));

        Activity change = driver.open(new Intent(driver.app, PlaneChangePasswordActivity.class));
        type(change, R.id.oldpassword, "999999");
        type(change, R.id.newpassword, "123456");
        type(change, R.id.newpassword2, "123456");
        change.findViewById(R.id.submit).performClick();
        assertEquals("原密码错误", dialogMessage(driver));
    }
}
