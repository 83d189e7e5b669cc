/*
 * Opens the message centre on a fresh device and waits for its four messages, so the app knows
 * some are unread, then opens the hotel home and checks its drawer. The message-centre row must
 * end with a red dot, and the feedback row must open the Umeng feedback screen.
 */
package com.quavitia.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;

import com.quavitia.model.hotel.HotelMessageCenterActModel;
import com.quavitia.test.AppDriver;
import com.umeng.fb.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hotel home's drawer: the red point of unread messages, and the feedback item. */
@RunWith(RobolectricTestRunner.class)
public class HotelDrawerMenuTest {

    /**
     * Builds each row afresh through the adapter and matches on the tag, not the text, because the
     * message row's text carries the appended dot; if nothing matches, the test fails.
     */
    private static Button row(ListView menu, String label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            Button b = (Button) menu.getAdapter().getView(i, null, menu);
            if (label.equals(b.getTag())) {
                return b;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void showsTheRedPointWhileMessagesAreUnreadAndOpensUmengFeedback() {
        AppDriver d = new AppDriver();
        DrawerTestSupport.ownDevice();
        final HotelMessageCenterActivity centre = (HotelMessageCenterActivity) d.start("kxhotel://hotel_messagecenter_kaifang");
        d.waitFor("messages", 5000, () -> ((HotelMessageCenterActModel) centre.getActModel()).getMessages().size() == 4);

        HotelMainActivity home = (HotelMainActivity) d.start("kxhotel://hotel_main_kaifang");
        ListView menu = (ListView) home.findViewById(R.id.main_menu);
        assertTrue(row(menu, "消息中心").getText().toString().endsWith("●"));
        row(menu, "意见反馈").performClick();
        d.run(100);
        assertEquals(FeedbackActivity.class, d.current().getClass());
    }
}
