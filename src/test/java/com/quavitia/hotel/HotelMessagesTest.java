/*
 * Tests both message centres against ApiServer. The newer one, opened by its URI on a device of
 * its own, loads four messages, opens each in the hotel web view and clears the unread flag once
 * all are read; a refetch then shows that the server kept them read. The older one is reached from
 * the settings page and opens a push message in the plain web view.
 */
package com.quavitia.hotel;

import static com.quavitia.hotel.DrawerTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.model.hotel.HotelMessageCenterActModel;
import com.quavitia.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centres: the newer one from the drawer's URI, the older one from the settings page. */
@RunWith(RobolectricTestRunner.class)
public class HotelMessagesTest {

    @Test
    public void tapOpensThePageAndTheRedPointFollowsTheUnreadState() throws Exception {
        ApiServer.start();
        DrawerTestSupport.ownDevice();
        Intent uri = new Intent(Intent.ACTION_VIEW, Uri.parse("kxhotel://hotel_messagecenter_kaifang"));
        final HotelMessageCenterActivity screen = Robolectric.buildActivity(HotelMessageCenterActivity.class, uri)
                .setup().get();
        final ListView rows = (ListView) screen.findViewById(R.id.result_list);
        until(() -> rows.getAdapter().getCount() == 4);
        final HotelMessageCenterActModel model = (HotelMessageCenterActModel) screen.getActModel();
        CenterMessage first = model.getMessages().get(0);
        assertEquals("春运火车票预售期提醒", first.content);
        // The "show" flag in the showHotPoint preferences is true while messages are unread; the
        // default of false makes a missing key fail.
        assertTrue(screen.getSharedPreferences("showHotPoint", Context.MODE_PRIVATE).getBoolean("show", false));

        // getNextStartedActivity removes the intent it returns, so each pass sees the page that
        // its own tap opened.
        for (int i = 0; i < 4; i++) {
            shadowOf(rows).performItemClick(i);
            Intent page = shadowOf(screen).getNextStartedActivity();
            assertEquals(HotelWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(model.getMessages().get(i).detailUrl, page.getStringExtra("load_url"));
        }
        until(() -> !screen.getSharedPreferences("showHotPoint", Context.MODE_PRIVATE).getBoolean("show", true));

        // Kept by reference: the wait below ends when the model puts a new list in place, compared
        // by identity and not by contents.
        final Object shown = model.getMessages();
        model.httpMessages();
        until(() -> model.getMessages() != shown);
        for (CenterMessage m : model.getMessages()) {
            assertFalse(m.unread);
        }
    }

    @Test
    public void olderCentreFromTheSettingsPageOpensAPushMessage() throws Exception {
        ApiServer.start();
        MoreMessageActivity settings = Robolectric.buildActivity(MoreMessageActivity.class).setup().get();
        // From here, starting an activity the manifest lacks throws, so the centre's intent must
        // name a registered screen.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.message_center_button).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, opened).setup().get();
        ListView rows = (ListView) centre.findViewById(R.id.ListViewResultList);
        assertEquals(4, rows.getAdapter().getCount());
        // Row 1, the second message, carries the New Year flight offer checked below.
        shadowOf(rows).performItemClick(1);
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("元旦机票特惠：国内航线低至三折", page.getStringExtra(WebViewActivity.TITLE));
        assertEquals("http://m.hotelapp.example/message/201.html", page.getStringExtra(WebViewActivity.LOAD_URL));
    }
}
