package com.example.util;

import android.content.Context;

public class DensityUtil {

    //dp 转 px
    public static int dp2px(Context context, float dpValue) {
        // Adding 0.5 rounds the result: 3 dp at density 1.5 is 4.5, so 5 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
