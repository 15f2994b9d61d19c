// Stand-in for the WeChat open SDK (WeChat sign-in): see WXAPIFactory.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(SendAuth.Req req);
}
