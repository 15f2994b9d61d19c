// Stand-in for the WeChat open SDK (WeChat sign-in): the sign-in request.
package com.tencent.mm.sdk.openapi;

public class SendAuth {
    public static class Req {
        public String scope;
        public String state;
    }
}
