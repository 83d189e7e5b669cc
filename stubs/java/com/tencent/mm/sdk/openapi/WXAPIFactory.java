// Stand-in for the WeChat SDK's factory: its IWXAPI records the registered app id and the last request sent (a test reads them) and answers true.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
    /** Stand-in only: the last app id registered and the last request sent through any IWXAPI. */
    public static volatile String registeredAppId;
    public static volatile BaseReq lastReq;

    /**
     * context and checkSignature are ignored here; the WeChat SDK uses them to reach WeChat and
     * check its signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                registeredAppId = id;
                return true;
            }

            public boolean sendReq(BaseReq req) {
                lastReq = req;
                return true;
            }
        };
    }
}
