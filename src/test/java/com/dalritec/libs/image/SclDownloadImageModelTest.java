package com.dalritec.libs.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SclDownloadImageModelTest {

    @Test
    public void savesTheImageThenBroadcastsItsFlag() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> flags = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                flags.add(intent.getStringExtra("image_flag"));
            }
        }, new IntentFilter("com.quavitia.dalritec.BROADCAST_IMAGE_DOWNLOADED_FINISH"));
        File source = new File(app.getCacheDir(), "source.png");
        byte[] bytes = { 1, 2, 3, 4 };
        Files.write(source.toPath(), bytes);

        SclDownloadImageModel model = new SclDownloadImageModel(app);
        model.start();
        SclDownloadImageModel.Image image = new SclDownloadImageModel.Image();
        image.mFlag = "hotel_icon";
        image.mUrl = source.toURI().toString();
        image.mPath = new File(app.getFilesDir(), "icons").getPath();
        image.mName = "h1.png";
        model.appendImage(image);
        for (int i = 0; i < 100 && flags.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        model.stop();

        assertEquals("[hotel_icon]", flags.toString());
        assertArrayEquals(bytes, Files.readAllBytes(new File(image.mPath, image.mName).toPath()));
    }
}
