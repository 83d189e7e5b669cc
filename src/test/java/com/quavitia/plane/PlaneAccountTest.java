/*
 * Drives the flight user centre under Robolectric through an AppDriver: tests type into EditTexts,
 * click views, then wait on the driver until a screen, a dialog or the stored token changes. The
 * instance initializer clears the saved flight user, so every test starts logged out. The static
 * helpers type, dialogMessage, login, tab and fromUserCentre are imported by the other flight
 * tests, so changing their waits or return values affects those tests too. A test that expects a
 * refusal reads it with dialogMessage, which dismisses the dialog so the next read waits for a
 * newer one.
 */
package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.stub.PlaneAccountApi;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The flight user centre: login (a wrong password is refused), register, forgot password, logout, messages. */
@RunWith(RobolectricTestRunner.class)
public class PlaneAccountTest {

    /**
     * One driver per test instance; its app is cast to KxApplication wherever PlaneLoginActModel
     * needs it.
     */
    private final AppDriver driver = new AppDriver();

    {
        // JUnit builds a new instance for each test method, so this runs before every test;
        // without it a token saved by an earlier test would start the user centre logged in.
        PlaneLoginActModel.clearPlaneUserInfo((KxApplication) driver.app);
    }

    /**
     * Replaces the whole text of the field; a ClassCastException here means the id is not an
     * EditText on that screen.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Waits up to 5000 ms for the latest AlertDialog to be showing, reads its message through the
     * shadow, then dismisses it. The latest dialog stays the same object after dismissal but stops
     * showing, so a later call waits for a new dialog instead of rereading this one.
     */
    static String dialogMessage(AppDriver driver) {
        driver.waitFor("a dialog", 5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // String.valueOf turns a null message into the text "null" instead of throwing, so the
        // caller's assertEquals reports it.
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
        // A refused login leaves the screen open, so this wait fails after 5000 ms rather than
        // passing silently.
        driver.waitFor("login", 5000, () -> login.isFinishing());
    }

    /** Registers the number with the password already typed; answers the result screen. */
    Activity register(Activity login, String uname) {
        // Only the number is typed here, so one password typed earlier serves several register
        // calls in a row.
        type(login, R.id.uname, uname);
        login.findViewById(R.id.register).performClick();
        // The result screen opens for a taken number and for a new one alike; callers tell the
        // cases apart by its texts.
        driver.waitFor("result screen", 5000, () -> driver.current() instanceof PlaneLoginResultActivity);
        return driver.current();
    }

    /** Touches the flight home's tab, as a finger does. */
    static void tab(View v, int index) {
        // Depth-first search for the view whose tag is the tab bar's ItemView with the wanted
        // index. Only ACTION_DOWN is dispatched, so the tab must react to the press itself, not to
        // a completed click.
        if (v.getTag() instanceof PlaneTabBarView.ItemView && ((PlaneTabBarView.ItemView) v.getTag()).getIndex() == index) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            return;
        }
        // The ViewGroup test sits in the loop condition, so a leaf view just ends this branch of
        // the recursion.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            tab(((ViewGroup) v).getChildAt(i), index);
        }
    }

    @Test
    public void userCentreLogsInRefusingAWrongPasswordAndLogsOut() {
        Activity home = driver.start("kxplane://welcome");
        // Index 4 is the user centre tab; fromUserCentre uses the same index.
        tab(home.findViewById(R.id.tabbar), 4);
        driver.run(200);
        PlaneTabBarView bar = (PlaneTabBarView) home.findViewById(R.id.tabbar);
        bar.showUserCenterTipIcon();
        // Assumes the bar's first child holds the tab items, and that the fifth item's third child
        // is the tip icon made visible by showUserCenterTipIcon.
        assertEquals(View.VISIBLE, ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(4)).getChildAt(2).getVisibility());
        home.findViewById(R.id.center_login).performClick();
        driver.run(200);
        Activity login = driver.current();
        type(login, R.id.uname, "13800000001");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        assertEquals("用户名或密码错误", dialogMessage(driver));
        // A refused login must leave the token empty, not partly saved.
        assertEquals("", PlaneLoginActModel.getToken((KxApplication) driver.app));

        type(login, R.id.password, "123456");
        login.findViewById(R.id.login).performClick();
        // The home screen stays underneath the login screen and switches its user centre to the
        // logged-in root once the login succeeds.
        driver.waitFor("user shown", 5000, () -> home.findViewById(R.id.center_logined_root).getVisibility() == View.VISIBLE);
        assertEquals("13800000001", ((TextView) home.findViewById(R.id.user_uname)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.center_login).getVisibility());

        home.findViewById(R.id.center_more).performClick();
        driver.run(200);
        driver.current().findViewById(R.id.logout).performClick();
        driver.waitFor("logged out", 5000, () -> home.findViewById(R.id.center_login).getVisibility() == View.VISIBLE);
        // Logout must both restore the login button and empty the stored token.
        assertEquals("", PlaneLoginActModel.getToken((KxApplication) driver.app));
    }

    @Test
    public void registerTakenNumberOffersLoginAndNewNumberLogsIn() {
        Activity login = driver.open(new Intent(driver.app, PlaneLoginActivity.class));
        type(login, R.id.password, "abcdef");
        assertTrue(AppDriver.texts(register(login, "13800000001").getWindow().getDecorView()).contains("用户已存在"));
        // Finishing the result screen returns to the same login activity, whose fields keep the
        // password for the second registration.
        driver.current().finish();
        driver.run(100);

        assertTrue(AppDriver.texts(register(login, "13900000077").getWindow().getDecorView()).contains("注册成功"));
        // A successful registration also logs the new number in.
        assertEquals("13900000077", PlaneLoginActModel.getPlaneUserInfo((KxApplication) driver.app).getUname());
    }

    @Test
    public void forgotPasswordNeedsTheSmsCode() {
        Activity login = driver.open(new Intent(driver.app, PlaneLoginActivity.class));
        type(login, R.id.password, "abcdef");
        PlaneJobsTest.clickText(register(login, "13800000002"), "忘记密码");
        driver.run(100);
        Activity forgot = driver.current();
        assertTrue(forgot instanceof PlaneForgotPasswordActivity);
        forgot.findViewById(R.id.get_code).performClick();
        // The wait ends once PlaneAccountApi has recorded a code sent to that number.
        driver.waitFor("sms code", 5000, () -> PlaneAccountApi.sentSmsCode("13800000002") != null);
        // Picks a code sure to differ from the sent one: if the sent code is 000000 it types
        // 111111, otherwise 000000.
        type(forgot, R.id.smscode, "000000".equals(PlaneAccountApi.sentSmsCode("13800000002")) ? "111111" : "000000");
        type(forgot, R.id.newpassword, "654321");
        forgot.findViewById(R.id.submit).performClick();
        assertEquals("短信验证码错误", dialogMessage(driver));
        type(forgot, R.id.smscode, PlaneAccountApi.sentSmsCode("13800000002"));
        forgot.findViewById(R.id.submit).performClick();
        driver.waitFor("reset", 5000, () -> forgot.isFinishing());
        // Logging in with the new password proves the reset reached the account.
        login(driver, "13800000002", "654321");
        assertEquals("13800000002", PlaneLoginActModel.getPlaneUserInfo((KxApplication) driver.app).getUname());
    }

    /** Opens a screen from the flight home's user centre by its button. */
    static Activity fromUserCentre(AppDriver driver, int button) {
        // Starts the home afresh on each call, so every call gets a new home with the user centre
        // tab touched.
        Activity home = driver.start("kxplane://welcome");
        tab(home.findViewById(R.id.tabbar), 4);
        driver.run(200);
        home.findViewById(button).performClick();
        driver.run(200);
        return driver.current();
    }

    @Test
    public void messageOpensItsPageAndStaysRead() {
        Activity centre = fromUserCentre(driver, R.id.message_center);
        ListView list = (ListView) centre.findViewById(R.id.result_list);
        driver.waitFor("messages", 5000, () -> list.getAdapter().getCount() > 0);
        int unread = -1;
        // The `unread < 0` condition stops the loop at the first unread row, leaving its index in
        // unread.
        for (int i = 0; i < list.getAdapter().getCount() && unread < 0; i++) {
            unread = ((CenterMessage) list.getAdapter().getItem(i)).unread ? i : -1;
        }
        // Read before the click so its detailUrl can be compared with the page that opens.
        CenterMessage m = (CenterMessage) list.getAdapter().getItem(unread);
        shadowOf(list).performItemClick(unread);
        driver.waitFor("message page", 5000, () -> driver.current() instanceof PlaneWebViewActivity);
        assertEquals(m.detailUrl, driver.current().getIntent().getStringExtra("load_url"));
        driver.current().finish();
        centre.finish();
        // Both screens are closed and the looper runs 500 ms before the centre is reopened, so it
        // reloads its list.
        driver.run(500);

        Activity again = driver.open(new Intent(driver.app, PlaneMessageCenterActivity.class));
        ListView list2 = (ListView) again.findViewById(R.id.result_list);
        driver.waitFor("messages", 5000, () -> list2.getAdapter().getCount() > 0);
        // Reuses the same index, so it relies on the reloaded list keeping the same order.
        assertEquals(false, ((CenterMessage) list2.getAdapter().getItem(unread)).unread);
    }

    @Test
    public void infosKeepNewContactsAndPasswordChangeChecksTheOldOne() {
        // Logs in first so the infos screen has saved passengers to show.
        login(driver, "13800000001", "123456");
        Activity infos = fromUserCentre(driver, R.id.infos);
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
        // Emptying the local contacts cache means the reopened screen can show the new contact
        // only if the server returned it.
        PlaneLoginActModel.getContacts().clear();
        infos.finish();
        driver.run(100);
        Activity again = driver.open(new Intent(driver.app, PlaneInfosActivity.class));
        driver.waitFor("contacts from the server", 5000, () -> AppDriver.texts(again.getWindow().getDecorView())
                .contains("韩梅梅  13700000003"));

        Activity change = fromUserCentre(driver, R.id.change_password);
        // The old password is wrong for the seeded user, so the change must be refused even though
        // both new passwords match.
        type(change, R.id.oldpassword, "999999");
        type(change, R.id.newpassword, "123456");
        type(change, R.id.newpassword2, "123456");
        change.findViewById(R.id.submit).performClick();
        assertEquals("原密码错误", dialogMessage(driver));
    }
}
