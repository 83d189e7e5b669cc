package com.dalritec.libs.connection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SclBaseConnectionTest {
    private final List<String> calls = new ArrayList<String>();

    private List<String> connect(final String answer) throws InterruptedException {
        SclBaseConnectionParams params = new SclBaseConnectionParams() {
            @Override
            public String getFullUri() {
                return answer;
            }
        };
        params.setHandler(new Handler(Looper.getMainLooper()));
        params.setConnectionListener(new SclConnectionListener() {
            @Override public void onQueryStart() { calls.add("start"); }
            @Override public void onQueryEnd(SclBaseConnectionResult result) {
                calls.add("end " + (result.mJsonRootObject == null ? null : result.mJsonRootObject.optString("a")));
            }
            @Override public void onQueryError(String error) { calls.add("error"); }
            @Override public void onQueryCanceled() { calls.add("canceled"); }
        });
        new SclBaseConnection() {
            @Override
            protected SclBaseConnectionResult operator(SclBaseConnectionParams p) {
                if (p.getFullUri() == null) {
                    throw new IllegalStateException("no answer");
                }
                return new SclBaseConnectionResult(p.getFullUri());
            }
        }.connect(params);
        for (int i = 0; i < 100 && calls.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return calls;
    }

    @Test
    public void reportsTheResultOrTheOperatorsFailureThroughTheHandler() throws Exception {
        assertEquals("[start, end 1]", connect("{\"a\":1}").toString());
        calls.clear();
        assertEquals("[start, end null]", connect("not json").toString());
        calls.clear();
        assertEquals("[start, error]", connect(null).toString());
    }
}
