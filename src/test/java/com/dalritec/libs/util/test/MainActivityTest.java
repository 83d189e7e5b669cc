/*
 * Taps the test button, then opens the app's key database read-only. It checks that the client_key
 * table holds exactly one row and that the row's public_key is not empty.
 */
package com.dalritec.libs.util.test;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavitia.hotel.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void buttonMakesTheKeyDatabase() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.libs_test_button).performClick();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                activity.getDatabasePath(SclMakeDatabaseUtil.DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT public_key FROM client_key", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(false, c.getString(0).isEmpty());
        c.close();
        db.close();
    }
}
