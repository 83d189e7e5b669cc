// Stand-in for the WeChat SDK's API: nothing reaches WeChat; see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
