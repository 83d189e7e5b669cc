// Stand-in for the Sina Weibo SDK's StatusesAPI: posts nothing to the network; update keeps the status in this stand-in's own list (readable by a test) and answers with it as JSON, or with an error for an invalid token, on the main thread.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
    /** The statuses kept by the stand-in, oldest first. */
    public static final List<String> POSTED = new ArrayList<String>();

    private final Oauth2AccessToken token;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StatusesAPI(Oauth2AccessToken token) {
        this.token = token;
    }

    /** lat and lon may be null (no position). */
    public void update(final String content, final String lat, final String lon, final RequestListener listener) {
        // onIOException is never called here, whereas the Weibo SDK calls it when the network
        // request fails; the id is just the count kept (1 for the first status), not a server id.
        handler.post(new Runnable() {
            public void run() {
                if (token == null || !token.isSessionValid()) {
                    listener.onError(new WeiboException("invalid_access_token"));
                    return;
                }
                JSONObject status = new JSONObject();
                try {
                    synchronized (POSTED) {
                        POSTED.add(content);
                        status.put("id", POSTED.size());
                    }
                    status.put("text", content);
                    status.put("created_at", new java.util.Date().toString());
                    if (lat != null && lon != null) {
                        status.put("geo", new JSONObject().put("lat", lat).put("long", lon));
                    }
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage()));
                    return;
                }
                listener.onComplete(status.toString());
            }
        });
    }
}
