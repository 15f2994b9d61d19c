/*
 * Lets a worker record the start and end punches of a day job, using the server's record for the
 * day and a geofence around the work site. initData starts a location lookup, posts the request
 * for the day's record and builds a fence from the lat, lng and radius extras. The handler sends
 * each reply to analyse_get_info or analyse_clock_result according to its request code.
 * analyse_get_info stores clockData and sets info_flag, which the fence receiver checks before it
 * touches the button. onClick reads clockData's flag to choose which address fields to send, and a
 * successful punch fetches the day's record again so the screen shows the new server state.
 */
package com.example.jczp.clock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.fence.GeoFence;
import com.amap.api.fence.GeoFenceClient;
import com.amap.api.fence.GeoFenceListener;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.DPoint;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.clock.data.ClockData;
import com.example.jczp.clock.data.ClockResultData;
import com.example.util.All_util;
import com.example.util.GDLocationUtil;
import com.google.gson.Gson;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clock extends BaseActivity implements View.OnClickListener {

    //定义请求标识
    private static final int GET_INFO_RESULT = 0;
    private static final int CLOCK_RESULT = 1;

    //地理围栏
    private GeoFenceClient mGeoFenceClient;
    /**
     * Action of the PendingIntent that the fence client fires. The same string is added to the
     * receiver's filter and checked in onReceive, so all three uses must match.
     */
    public static final String GEOFENCE_BROADCAST_ACTION = "com.location.apis.geofencedemo.broadcast";

    //控件定义
    private Button clockButton, backButton;
    private ImageView startImage, endImage, image2, image3;
    private TextView clockText, fanweiText, startTimeText, startClockText, startLocationText, endTimeText, endClockText, endLocationText;

    //请求地址定义
    private String get_info_url, clock_url;

    //定义当前定位返回的经纬度
    private double here_longitude = -1;
    /**
     * Together with here_longitude, -1 means there is no fix yet. The location callback builds
     * daka_address only when neither coordinate is -1.
     */
    private double here_latitude = -1;
    /**
     * Stays empty until a location result arrives, so a punch sent before that carries an empty
     * address.
     */
    private String daka_address = "";

    //后台返回的数据对象
    private ClockData clockData;

    /**
     * Stays 0 until the first record reply is parsed, then is set to 1 and never reset. The fence
     * receiver ignores events while it is 0, because clockData has not been assigned yet.
     */
    private int info_flag = 0;

    //定义GDUtils对象
    private GDLocationUtil gdLocationUtil;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text equals this message is treated as a network failure. It is
            // toasted and not parsed; a failed punch gives the button back for a retry.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Clock.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    if (msg.what == CLOCK_RESULT) clockButton.setEnabled(true);
                    return;
                }
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_get_info(msg.obj.toString());
                    break;
                case CLOCK_RESULT:
                    analyse_clock_result(msg.obj.toString());
                default:
                    break;
            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.interface_clock;
    }

    @Override
    protected void initView() {
        //控件初始化
        backButton = (Button) findViewById(R.id.back_button);
        clockButton = (Button) findViewById(R.id.clock_button);
        clockText = (TextView) findViewById(R.id.clock_text);
        startImage = (ImageView) findViewById(R.id.start_image);
        startTimeText = (TextView) findViewById(R.id.start_time_text);
        startClockText = (TextView) findViewById(R.id.start_clock_text);
        startLocationText = (TextView) findViewById(R.id.start_location_text);
        endImage = (ImageView) findViewById(R.id.end_image);
        endTimeText = (TextView) findViewById(R.id.end_time_text);
        endClockText = (TextView) findViewById(R.id.end_clock_text);
        endLocationText = (TextView) findViewById(R.id.end_location_text);
        image2 = (ImageView) findViewById(R.id.image_2);
        image3 = (ImageView) findViewById(R.id.image_3);
        fanweiText = (TextView) findViewById(R.id.fanwei_text);
        backButton.setOnClickListener(this);
        clockButton.setOnClickListener(this);
        // Starts disabled. It is enabled only by a parsed record that allows punching, by a later
        // fence entry, or by the retry paths after a failed punch.
        clockButton.setEnabled(false);
    }

    @Override
    protected void initData() {

        //定位得到经纬度
        getLocationInfo();

        //获取请求对象
        http_Thread = new Http_Thread(handler);

        //获取请求地址
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDakaRecordToday";
        clock_url = getString(R.string.IP_address) + "/app/rest/api/userDaka";

        //获取之前activity传过来的ID
        Map<String, Object> params = new HashMap<>();
        // Both ids are sent as strings. When an extra is absent, getIntExtra returns -1 and the
        // string "-1" is sent.
        params.put("recruitment_id", getIntent().getIntExtra("recruitment_id", -1) + "");
        params.put("daywork_id",getIntent().getIntExtra("daywork_id",-1) + "");
        http_Thread.post_info(get_info_url, GET_INFO_RESULT, params);

        // The fence is set up after the record request is posted. Its events have no effect until
        // that reply has set info_flag.
        weilan();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.clock_button:

                // Disabled before posting, so a second tap cannot send another punch while this
                // one is pending. A refusal or a network failure enables it again.
                clockButton.setEnabled(false);

                Map<String, Object> params = new HashMap<>();
                // clockData is assigned only in analyse_get_info, and every path that enables the
                // button runs after that, so it is present here.
                params.put("flag", clockData.getFlag());
                params.put("recruitment_id",getIntent().getIntExtra("recruitment_id", -1)+"");
                // An onwork punch sends the current address as onwork_daka_addr. An offwork punch
                // resends the morning address from the record and sends the current address as
                // offwork_daka_addr. Any other flag value sends neither address field.
                if (clockData.getFlag().equals("onwork")) {
                    params.put("onwork_daka_addr", daka_address);
                } else if (clockData.getFlag().equals("offwork")) {
                    params.put("onwork_daka_addr", clockData.getDakaInfo().getOnwork_daka_addr());
                    params.put("offwork_daka_addr", daka_address);
                }
                params.put("daywork_apply_id", clockData.getWork_info().getId());
                params.put("daywork_id",getIntent().getIntExtra("daywork_id", -1)+"");
                http_Thread.post_info(clock_url, CLOCK_RESULT, params);

                break;
        }
    }

    private void analyse_get_info(String data) {
        // Replaces clockData on each reply, including the refetch that follows a successful punch.
        clockData = new Gson().fromJson(data, ClockData.class);
        Log.e(TAG, "analyse_get_info: 打卡之后数据的返回=" + new Gson().toJson(clockData));
        //表示获取到信息了
        info_flag = 1;

        // Code 0 means success. Any other code shows the server's message and hides the time rows
        // and punch details.
        if (clockData.getCode() == 0) {
            // Only able_daka 1 allows punching. Any flag other than "onwork" is labelled as the
            // off-work punch.
            if (clockData.getAble_daka() == 1) {
                //可打卡
                if (clockData.getFlag().equals("onwork")) {
                    //上班打卡
                    clockText.setText("上班打卡");
                    clockButton.setEnabled(true);
                } else {
                    clockText.setText("下班打卡");
                    clockButton.setEnabled(true);
                }
            } else {
                clockText.setText("不可打卡");
                clockButton.setEnabled(false);
            }

            startTimeText.setText("上班时间 " + clockData.getWork_info().getShangban_time());
            endTimeText.setText("下班时间 " + clockData.getWork_info().getXiaban_time());

            // An empty punch time means no on-work punch yet. The detail rows are hidden and the
            // marker shows clock_false; otherwise the time and address are shown with clock_true.
            if (clockData.getDakaInfo().getOnwork_daka_time().equals("")) {
                //无上班打卡信息
                startClockText.setVisibility(View.GONE);
                startLocationText.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                startImage.setBackgroundResource(R.drawable.clock_false);
            } else {
                startClockText.setText("打卡时间 " + clockData.getDakaInfo().getOnwork_daka_time());
                startLocationText.setText(clockData.getDakaInfo().getOnwork_daka_addr());
                image2.setVisibility(View.VISIBLE);
                startClockText.setVisibility(View.VISIBLE);
                startLocationText.setVisibility(View.VISIBLE);
                startImage.setBackgroundResource(R.drawable.clock_true);
            }

            // The off-work half uses the same empty-time rule, with its own rows and marker.
            if (clockData.getDakaInfo().getOffwork_daka_time().equals("")) {
                //无下班打卡信息
                endClockText.setVisibility(View.GONE);
                endLocationText.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                endImage.setBackgroundResource(R.drawable.clock_false);
            } else {
                endClockText.setText("打卡时间 " + clockData.getDakaInfo().getOffwork_daka_time());
                endLocationText.setText(clockData.getDakaInfo().getOffwork_daka_addr());
                image3.setVisibility(View.VISIBLE);
                endClockText.setVisibility(View.VISIBLE);
                endLocationText.setVisibility(View.VISIBLE);
                endImage.setBackgroundResource(R.drawable.clock_true);
            }
        } else {
            // On failure the button stays disabled. Fence entries also cannot enable it, because
            // the receiver checks the same code.
            Toast.makeText(Clock.this, clockData.getMsg(), Toast.LENGTH_SHORT).show();
            startClockText.setVisibility(View.GONE);
            startLocationText.setVisibility(View.GONE);
            endClockText.setVisibility(View.GONE);
            endLocationText.setVisibility(View.GONE);
            startTimeText.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
            image2.setVisibility(View.GONE);
            image3.setVisibility(View.GONE);
            clockButton.setEnabled(false);
        }


    }


    /**
     * On success the day's info is fetched again, so the label, the flag and the button follow the
     * new server state. On a refusal the button is enabled again for a retry.
     */
    private void analyse_clock_result(String data) {
        // Runs only for CLOCK_RESULT replies that are not the network-failure text.
        ClockResultData clockResultData = new Gson().fromJson(data, ClockResultData.class);
        if (clockResultData.getCode() == 0) {
            Toast.makeText(this, "打卡成功", Toast.LENGTH_SHORT).show();

            //打卡成功,再次请求一次打卡信息
            Map<String, Object> params = new HashMap<>();
            params.put("recruitment_id", getIntent().getIntExtra("recruitment_id", -1)+"");
            params.put("daywork_id", getIntent().getIntExtra("daywork_id", -1)+"");
            // Uses the same parameters as the first request in initData. Its reply goes back
            // through analyse_get_info, which updates the label, flag and button.
            http_Thread.post_info(get_info_url, GET_INFO_RESULT, params);
        } else {
            Toast.makeText(this, clockResultData.getMsg(), Toast.LENGTH_SHORT).show();
            clockButton.setEnabled(true);
        }
    }

    //获取当前定位的经纬度和地址，作为打卡地址
    private void getLocationInfo() {
        //开发者只需要从这里获取经纬度信息，但是需要先执行他的init（）方法
        gdLocationUtil = new GDLocationUtil();
        gdLocationUtil.init(Clock.this);
        // A location is requested only after the runtime permission is granted. On denial nothing
        // writes daka_address, so it stays empty.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG, "onGranted");
                        gdLocationUtil.getCurrentLocation(new GDLocationUtil.MyLocationListener() {
                            @Override
                            public void result(AMapLocation location) {
                                here_longitude = location.getLongitude();//获取经度
                                here_latitude = location.getLatitude();//获取纬度

                                if (here_latitude != -1 && here_longitude != -1) {
                                    // Joins district, street, street number and POI name with no
                                    // separator.
                                    daka_address = location.getDistrict() + location.getStreet() + location.getStreetNum() + location.getPoiName();
                                    Log.d(TAG, "result: "+daka_address);
                                }
                            }
                        });
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        Log.v(TAG, "onDenied");
                        // The settings dialog appears only when the permission is permanently
                        // denied. A plain denial is only logged.
                        if (AndPermission.hasAlwaysDeniedPermission(Clock.this, permissions)) {
                            // 定位权限已经被用户永远拒绝了，给出提示。
                            All_util.showSettingDialog(Clock.this, permissions);
                        }
                    }
                })
                .start();
    }


    //地理围栏
    private void weilan() {

        //创建client对象
        mGeoFenceClient = new GeoFenceClient(getApplicationContext());

        //set the active actions,here are full actions (in | out | stayed)
        mGeoFenceClient.setActivateAction(GeoFenceClient.GEOFENCE_IN | GeoFenceClient.GEOFENCE_OUT | GeoFenceClient.GEOFENCE_STAYED);

        //添加围栏
        DPoint centerPoint = new DPoint();
        //设置中心点纬度
        centerPoint.setLatitude(getIntent().getDoubleExtra("lat", 0.0));
        //设置中心点经度
        centerPoint.setLongitude(getIntent().getDoubleExtra("lng", 0.0));
        //自定义围栏标识
        String customId = "打卡围栏";

        // The fence is centred on the lat and lng extras and uses the radius extra. Each of these
        // reads as 0 when it is absent.
        mGeoFenceClient.addGeoFence(centerPoint, getIntent().getIntExtra("radius", 0), customId);

        // Left empty, so the result of fence creation, including errorCode, is ignored.
        GeoFenceListener fenceListener = new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> geoFenceList, int errorCode, String customId) {

            }
        };

        //设置地理围栏的触发监听
        mGeoFenceClient.setGeoFenceListener(fenceListener);

        //创建pendingIntent
        mGeoFenceClient.createPendingIntent(GEOFENCE_BROADCAST_ACTION);

        // The filter also matches connectivity broadcasts, but onReceive acts only on the fence
        // action, so those broadcasts are dropped.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(GEOFENCE_BROADCAST_ACTION);
        // On API 33 and later, the receiver is registered as not exported, so it receives no
        // broadcasts from other apps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGeoFenceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGeoFenceReceiver, filter);
        }
    }

    /**
     * 创建BroadcastReceiver
     */
    private BroadcastReceiver mGeoFenceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The event, customId, fenceid and fence keys are read from the extras. Only the event
            // status is used below.
            if (intent.getAction().equals(GEOFENCE_BROADCAST_ACTION)) {
                //解析广播内容
                //获取Bundle
                Bundle bundle = intent.getExtras();
                //获取围栏行为：
                int status = bundle.getInt("event");
                //获取自定义的围栏标识：
                String customId = bundle.getString("customId");
                //获取围栏ID:
                String fenceId = bundle.getString("fenceid");
                //获取当前有触发的围栏对象：
                GeoFence fence = bundle.getParcelable("fence");

                if (info_flag == 1) {
                    // STATUS_IN or STATUS_LOCFAIL enables the button and STATUS_OUT disables it. Any
                    // other status changes nothing.
                    if (status == GeoFence.STATUS_IN || status == GeoFence.STATUS_LOCFAIL) {
                        // Enabling requires the same two conditions as analyse_get_info: code 0
                        // and able_daka 1.
                        if (clockData.getCode() == 0) {
                            if (clockData.getAble_daka() == 1) {
                                clockButton.setEnabled(true);
                                Toast.makeText(Clock.this, "进入打卡范围", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (status == GeoFence.STATUS_OUT) {
                        clockButton.setEnabled(false);
                        Toast.makeText(Clock.this, "距离打卡范围过远", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Undoes what weilan set up in initData: the fence is removed and the receiver
        // unregistered before the base class is torn down.
        mGeoFenceClient.removeGeoFence();
        unregisterReceiver(mGeoFenceReceiver);
        super.onDestroy();
    }
}
