/*
 * Tests the orders path end to end: login, opening an order from my orders, searching orders by
 * phone with the SMS and image codes, and paying through the web page until the order counts as
 * paid. The instance initializer clears the stored plane user before every test, so login always
 * starts from logged out. openOrder waits for list rows, lays them out, clicks the row whose order
 * id matches and waits for the detail screen. PlaneAccountApi hooks read the codes the server sent
 * and mark an order paid between steps.
 */
package com.quavitia.plane;

import static com.quavitia.plane.PlaneAccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quavitia.core.KxApplication;
import com.quavitia.hotel.R;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.PlaneOrdersActModel;
import com.quavitia.model.plane.bean.PlaneOrders;
import com.quavitia.stub.PlaneAccountApi;
import com.quavitia.test.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My orders, orders found by phone with the SMS and image codes, the detail, and payment. */
@RunWith(RobolectricTestRunner.class)
public class PlaneOrdersTest {

    private final AppDriver driver = new AppDriver();

    {
        // Initializers run in source order, so driver and its application already exist when the
        // stored user is cleared.
        PlaneLoginActModel.clearPlaneUserInfo((KxApplication) driver.app);
    }

    /** The row of the order in the list, clicked; returns the detail screen it opens. */
    private Activity openOrder(Activity screen, String orderid) {
        ListView list = (ListView) screen.findViewById(R.id.result_list);
        driver.waitFor("orders", 5000, () -> list.getAdapter().getCount() > 0);
        // populateItems lays out the rows so the shadow's item click has views; every matching row
        // is clicked, and with no match the wait below times out.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PlaneOrders) list.getAdapter().getItem(i)).orderid.equals(orderid)) {
                shadowOf(list).performItemClick(i);
            }
        }
        driver.waitFor("order detail", 5000, () -> driver.current() instanceof PlaneOrderDetailActivity);
        return driver.current();
    }

    private void touch(View v) {
        // Sends a down and an up with one timestamp at point 1,1 inside the view, for a view
        // driven by touch events rather than performClick.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void myOrdersThenOrdersByPhoneWithTheCodes() {
        PlaneAccountTest.login(driver, "13800000001", "123456");
        Activity orders = PlaneAccountTest.fromUserCentre(driver, R.id.orders);
        Activity detail = openOrder(orders, "P1000");
        assertTrue(AppDriver.texts(detail.getWindow().getDecorView()).contains("订单等待支付，请尽快付款"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ok).getVisibility());
        detail.finish();
        driver.run(100);

        // The fields typed next are on the same orders screen, reached through the header search.
        touch(orders.findViewById(R.id.header_search));
        type(orders, R.id.ET_phone, "13800000001");
        orders.findViewById(R.id.Btn_code).performClick();
        // The SMS code is read back from the server once it has recorded a send for this phone.
        driver.waitFor("sms code", 5000, () -> PlaneAccountApi.sentSmsCode("13800000001") != null);
        // The device id is read before the first search because the server keys the image code by
        // it.
        String device = ((PlaneOrdersActModel) ((PlaneOrdersActivity) orders).getActModel()).getDEVICEID();
        type(orders, R.id.ET_yanzhengma, PlaneAccountApi.sentSmsCode("13800000001"));
        // A wrong image code makes the search open a result screen with no orders, as the next
        // check asserts.
        type(orders, R.id.ET_tupian_yanzheng, "x");
        orders.findViewById(R.id.search).performClick();
        driver.waitFor("search result", 5000, () -> driver.current() instanceof PlaneOrdersWithSearchActivity);
        assertEquals(0, ((ListView) driver.current().findViewById(R.id.result_list)).getAdapter().getCount());
        driver.current().finish();
        driver.run(200);

        // After the failed search is closed, the test waits until the server has shown an image
        // code for this device, then types that code.
        driver.waitFor("new image code", 5000, () -> PlaneAccountApi.shownImageCode(device) != null);
        type(orders, R.id.ET_tupian_yanzheng, PlaneAccountApi.shownImageCode(device));
        orders.findViewById(R.id.search).performClick();
        driver.waitFor("search result", 5000, () -> driver.current() instanceof PlaneOrdersWithSearchActivity);
        openOrder(driver.current(), "P1000");
    }

    @Test
    public void paymentStaysUnpaidUntilTheWalletConfirms() throws Exception {
        PlaneAccountTest.login(driver, "13800000001", "123456");
        // Opened directly by intent rather than from the user centre, then order P1001 is picked
        // from the list.
        Activity detail = openOrder(driver.open(new Intent(driver.app, PlaneOrdersActivity.class)), "P1001");
        detail.findViewById(R.id.ok).performClick();
        driver.waitFor("web pay page", 5000, () -> driver.current() instanceof PlaneWebPayActivity);
        // The pay URL ends with the order id, so the web page pays this order.
        assertEquals("http://api.m.travelsite.example/webpay/P1001", driver.current().getIntent().getStringExtra("pay_url"));
        driver.current().finish();
        driver.run(100);
        // Finishing the web page pops it, leaving the payment confirm screen on top.
        Activity pay = driver.current();
        assertTrue(pay instanceof PlaneEnsurePayActivity);
        // Confirming while the order is still unpaid leads to the failure screen.
        pay.findViewById(R.id.sucess_pay_button).performClick();
        driver.waitFor("failure screen", 5000, () -> driver.current() instanceof PlaneFaildPayActivity);

        driver.current().findViewById(R.id.again_pay_button).performClick();
        driver.waitFor("order detail", 5000, () -> driver.current() instanceof PlaneOrderDetailActivity);
        driver.current().findViewById(R.id.ok).performClick();
        driver.waitFor("web pay page", 5000, () -> driver.current() instanceof PlaneWebPayActivity);
        driver.current().finish();
        driver.run(100);
        // Marked paid only after the second web page closes, so this time the confirm screen's
        // button must reach the success screen.
        PlaneAccountApi.markPaid("P1001");
        driver.current().findViewById(R.id.failed_pay_button).performClick();
        driver.waitFor("success screen", 5000, () -> driver.current() instanceof PlaneSucessPayActivity);
    }
}
