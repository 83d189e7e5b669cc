/*
 * A single JUnit test under Robolectric's native graphics mode that drives the app through
 * AppDriver. start has to come before run, and current, texts and screenshot read whatever state
 * run leaves behind. outside holds the intents the app sent away during the run.
 */
package com.quavitia.test;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): runs the app in Robolectric, from the launcher, the screen that
 * answers -Dstart.uri or the screen of that class name, lets its timers run, then prints the screen reached and its texts and saves
 * a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver();
        // The online config of the run: one banner, its image on the stand-in server.
        com.umeng.analytics.MobclickAgent.setConfigParams("bottom_banner_new4.4.3", "[\"冬季特惠\","
                + "\"http://api.m.travelsite.example/bannerimage/1.png\",\"http://m.hotelapp.example/winter.html\",\"ad1\"]");
        String uri = System.getProperty("start.uri", "");
        driver.start(uri);
        // Defaults to 4000 when -Dstart.millis is absent, and Long.getLong also falls back to 4000
        // when the property is not a number.
        driver.run(Long.getLong("start.millis", 4000));
        // Null when no activity is showing after the run; then "none" is printed and the texts and
        // picture are skipped.
        Activity a = driver.current();
        System.out.println("== screen: " + (a == null ? "none" : a.getClass().getName()));
        if (a != null) {
            for (String t : AppDriver.texts(a.getWindow().getDecorView())) {
                System.out.println("   " + t);
            }
            // The file name uses only the activity's simple name, so a later run that reaches the
            // same screen overwrites it; the target path is relative to the working directory.
            File png = new File("target", "start-" + a.getClass().getSimpleName() + ".png");
            AppDriver.screenshot(a, png);
            System.out.println("== picture: " + png.getPath());
        }
        // Printed even when no screen was reached, because this loop sits outside the null check.
        for (android.content.Intent i : driver.outside) {
            System.out.println("== sent outside the app: " + i);
        }
    }
}
