/*
 * Tests hotel orders against ApiServer on a device of its own, so its cancellations leave other
 * tests alone. The list opens from its URI, and its first order opens the detail for a result;
 * cancelling there returns isCanced = 1, which the list applies to the row. The second test opens
 * an already cancelled order directly, where the server refuses another cancel.
 */
package com.quavitia.hotel;

import static com.quavitia.hotel.DrawerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.stub.ApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My hotel orders: the list from the drawer's URI, an order's details, cancelling it. */
@RunWith(RobolectricTestRunner.class)
public class HotelOrdersTest {

    @Test
    public void cancelFromTheListShowsTheNewStatus() throws Exception {
        ApiServer.start();
        DrawerTestSupport.ownDevice();
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("kxhotel://hotel_orderlist_kaifang"));
        // Resolving the URI through the package manager checks that the manifest routes it to the
        // order list.
        assertEquals(HotelOrderListActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(uri, 0).activityInfo.name);
        final HotelOrderListActivity list = Robolectric.buildActivity(HotelOrderListActivity.class, uri).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.order_list);
        until(() -> rows.getAdapter().getCount() == 3);
        // The adapter's items are the orders' JSON objects, so the status is read from them rather
        // than from row views.
        assertEquals("已确认", ((JSONObject) rows.getAdapter().getItem(0)).getString("status"));

        shadowOf(rows).performItemClick(0);
        // The detail is started for a result, but Robolectric only records it, so the test builds
        // the detail from that intent and hands the result back itself.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(HotelOrderDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        final HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, opened.intent)
                .setup().get();
        until(() -> "H20261201001".contentEquals(((TextView) detail.findViewById(R.id.TV_order_id)).getText()));
        assertEquals("12月20日", ((TextView) detail.findViewById(R.id.TV_hotel_checkin)).getText().toString());
        assertEquals("12月20日18:00", ((TextView) detail.findViewById(R.id.TV_hotel_arrive_time)).getText().toString());
        assertEquals("联系客服：4009333333-1", ((TextView) detail.findViewById(R.id.Btn_call)).getText().toString());
        detail.findViewById(R.id.Btn_call).performClick();
        // The shown "4009333333-1" is dialled as "tel:4009333333,1": the dash becomes a comma,
        // which in a dial string pauses before sending extension 1.
        assertEquals("tel:4009333333,1", shadowOf(detail).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.Btn_cancel_order).performClick();
        // Cancelling first shows a confirm layout inside the page, not a dialog; its OK button
        // sends the cancel.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.RL_cancel_dialog).getVisibility());
        detail.findViewById(R.id.Btn_ok).performClick();
        until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        Intent result = shadowOf(detail).getResultIntent();
        assertEquals(1, result.getIntExtra("isCanced", 0));

        // Delivers the result to the list by hand, as the list would receive it on return; the
        // first row must then read 已取消.
        shadowOf(list).receiveResult(opened.intent, Activity.RESULT_OK, result);
        until(() -> "已取消".equals(((JSONObject) rows.getAdapter().getItem(0)).getString("status")));
    }

    @Test
    public void cancelledOrderHidesCancelAndARefusedCancelKeepsTheScreen() throws Exception {
        ApiServer.start();
        DrawerTestSupport.ownDevice();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelOrderDetailActivity.class)
                .putExtra("orderid", "H20261015003").putExtra(HotelOrderDetailActivity.ISFROME, "HotelOrderListActivity_ME");
        final HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, intent).setup().get();
        until(() -> "已取消".contentEquals(((TextView) detail.findViewById(R.id.TV_order_status)).getText()));
        assertEquals(View.GONE, detail.findViewById(R.id.Btn_cancel_order).getVisibility());

        // performClick still fires on a hidden button, so the refused cancel can be tried; the
        // server keeps the order, a toast says so and the detail stays open.
        detail.findViewById(R.id.Btn_cancel_order).performClick();
        detail.findViewById(R.id.Btn_ok).performClick();
        until(() -> "订单未取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
    }
}
