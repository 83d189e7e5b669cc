package com.dalritec.libs.connection.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.quavitia.stub.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SclConnectionTest {
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void startServer() {
        ApiServer.start();
    }

    private Request request(String url) {
        return new Request(RequestMethod.GET, "depart=北京&arrive=上海", url, new Handler(Looper.getMainLooper())) {
            @Override
            public void onRequestStarted(SclConnection.RequestTask rt) {
                calls.add("started " + rt.getFlag() + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onRequestSccessful(SclConnection.RequestTask rt, String result) {
                calls.add("ok " + rt.getFlag());
            }

            @Override
            public void onRequestError(SclConnection.RequestTask rt, String error) {
                calls.add("error " + rt.getFlag() + " " + error.substring(0, 8));
            }
        };
    }

    private void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls.size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aServerErrorReachesOnRequestErrorOnTheHandlersThread() throws Exception {
        SclConnection connection = new SclConnection(5000);
        connection.appendRequest(request("http://api.travel.example/noSuchEndpoint/"));
        waitFor(2);
        assertEquals("[started 1 true, error 1 HTTP 404]", calls.toString());
    }

    @Test
    public void clearDropsTheCallbacksOfQueuedRequests() throws Exception {
        SclConnection connection = new SclConnection(5000);
        connection.appendRequest(request("http://api.travel.example/getFlightWithCity/"));
        connection.appendRequest(request("http://api.travel.example/getFlightWithCity/"));
        connection.clear();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.toString(), calls.isEmpty());
    }
}
