/*
 * Starts the activity through its whole setup and checks that the test button is on screen with
 * the label "测试".
 */
package com.dalritec.libs.image.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.quavitia.hotel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void screenShowsItsButton() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button button = (Button) activity.findViewById(R.id.libs_test_button);
        // isShown is true only when the button and every parent up to the window are visible.
        assertTrue(button.isShown());
        assertEquals("测试", button.getText().toString());
    }
}
