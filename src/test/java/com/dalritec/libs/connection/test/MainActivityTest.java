/*
 * Starts ApiServer, brings the activity up, taps its test button and waits for the alert dialog
 * that shows the server's answer. The dialog's message is parsed as JSON, and the test expects the
 * code "10000" and four flights in a fixed order.
 */
package com.dalritec.libs.connection.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.PopupMenu;

import com.quavitia.hotel.R;
import com.quavitia.stub.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonShowsTheServersFlightsInADialog() throws Exception {
        ApiServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Builds the options menu on a throwaway PopupMenu's menu only to check that the activity
        // reports the menu should be shown.
        assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, null).getMenu()));
        activity.findViewById(R.id.libs_test_button).performClick();

        AlertDialog dialog = null;
        // The dialog may appear after the click returns, so the main looper is drained every 50 ms
        // for up to 200 rounds, about 10 seconds; if no dialog appears, the assertion below fails.
        for (int i = 0; i < 200 && dialog == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        JSONObject answer = new JSONObject(shadowOf(dialog).getMessage().toString());
        assertEquals("10000", answer.getString("apicode"));
        // Beijing to Shanghai between 13 and 20 September 2012, cheapest first.
        JSONArray flights = answer.getJSONObject("data").getJSONArray("flights");
        String[] expected = { "HU7605", "MU5102", "FM9108", "CA1501" };
        assertEquals(expected.length, flights.length());
        // Each flight is checked at its position, so the same flights in another order fail.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], flights.getJSONObject(i).getString("fn"));
        }
    }
}
