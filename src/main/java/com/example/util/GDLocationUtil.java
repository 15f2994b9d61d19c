/*
 * Wraps an AMap location client set up for a single fix with an address. init must run before
 * getCurrentLocation, which stores the listener and starts the client.
 */
package com.example.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * 高德定位：先 init，再 getCurrentLocation 获取一次定位
 */
public class GDLocationUtil implements AMapLocationListener {

    private AMapLocationClient locationClient;
    private MyLocationListener listener;

    public void init(Context context) {
        locationClient = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
    }

    public void getCurrentLocation(MyLocationListener listener) {
        this.listener = listener;
        locationClient.startLocation();
    }

    //定位成功时交给调用者，只交第一次
    @Override
    public void onLocationChanged(AMapLocation location) {
        // Fixes with a non-zero error code are ignored, and the listener keeps waiting.
        if (listener != null && location != null && location.getErrorCode() == 0) {
            MyLocationListener first = listener;
            // The listener is cleared and the client stopped before the callback, so a later fix
            // cannot reach the same listener, and result() may start a new request.
            listener = null;
            locationClient.stopLocation();
            first.result(location);
        }
    }

    public interface MyLocationListener {
        void result(AMapLocation location);
    }
}
