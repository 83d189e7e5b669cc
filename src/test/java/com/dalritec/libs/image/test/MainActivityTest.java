package com.dalritec.libs.image.test;

import static org.junit.Assert.assertTrue;

import com.quavitia.hotel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void screenOpensWithItsButtonAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.string.app_name).isShown());
        // The menu is inflated from R.dimen.dimen_top_height, as the screen names it.
        assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
    }
}
