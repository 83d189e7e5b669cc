/*
 * Gives each drawer test its own device id and a way to wait for asynchronous results by driving
 * the main looper. Both are static, and the private constructor stops any instance being made.
 */
package com.quavitia.hotel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Helpers of the drawer tests: a device of the test's own; running the main looper until a condition holds. */
final class DrawerTestSupport {
    private DrawerTestSupport() {
    }

    /**
     * Gives the test a device of its own, so that what it changes on the stand-in server (orders
     * cancelled, messages read) leaves other tests and runs sharing the server alone.
     */
    static void ownDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "test-" + System.nanoTime());
    }

    /**
     * Drains the main looper first and then tests the condition, up to 200 times with 25 ms sleeps
     * between, about five seconds in all. It returns on the first true and fails the test after
     * the last false; an exception thrown by the condition ends the wait and propagates.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached");
    }
}
