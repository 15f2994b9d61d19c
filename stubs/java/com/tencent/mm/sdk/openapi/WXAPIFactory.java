// Stand-in for the WeChat open SDK (WeChat sign-in, which needs the WeChat app): sendReq logs the request
// and keeps it readable in lastReq; it signs nobody in.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {

    public static SendAuth.Req lastReq;

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(SendAuth.Req req) {
                lastReq = req;
                Log.i("WXAPI", "sendReq scope=" + req.scope + " state=" + req.state);
                return true;
            }
        };
    }
}
