/*
 * Lists the user's day-job applications and opens the punch screen for the one that is tapped.
 * initData posts a request with no parameters. The handler passes the reply to analyse_get_info,
 * which appends the returned rows to dayWorkData, the list the adapter displays. A row tap sends
 * that row's ids, fence centre and radius to Clock as intent extras.
 */
package com.example.jczp.clock;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.jczp.R;
import com.example.jczp.clock.adapter.ClockPostAdapter;
import com.example.jczp.clock.data.ClockPostData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Clock_post extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //定义请求标识
    private static final int GET_INFO_RESULT = 0;

    private String get_info_url;

    //控件定义
    private TextView defaultText;
    private Button backButton;
    private ListView dayWorkList;

    //定义存储数据集合
    private List<ClockPostData.DakaListBean> dayWorkData;

    //定义适配对象
    private ClockPostAdapter dayWorkAdapter;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A network failure is toasted and nothing is parsed, so the list stays empty and this
            // path never shows the empty-list text.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {
                    Toast.makeText(Clock_post.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_get_info(msg.obj.toString());
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    protected int setLayout() {
        return R.layout.interface_clock_post;
    }

    @Override
    protected void initView() {
        //控件组件初始化
        backButton = (Button) findViewById(R.id.back_button);
        dayWorkList = (ListView) findViewById(R.id.day_work_list);
        defaultText = (TextView) findViewById(R.id.default_text);
        backButton.setOnClickListener(this);
        dayWorkList.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // This is the same list object given to the adapter. analyse_get_info adds into it rather
        // than replacing it, so notifyDataSetChanged picks up the new rows.
        dayWorkData = new ArrayList<>();
        dayWorkAdapter = new ClockPostAdapter(this, dayWorkData);
        dayWorkList.setAdapter(dayWorkAdapter);

        //获取请求对象
        http_Thread = new Http_Thread(handler);

        //获取请求地址
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayworkApplyList";
        Map<String,Object> params =new HashMap<>();
        // The map is empty, so the request carries no parameters.
        http_Thread.post_info(get_info_url,GET_INFO_RESULT,params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转打卡界面
        Intent intent = new Intent(Clock_post.this, Clock.class);
        // Clock reads recruitment_id, radius and daywork_id with getIntExtra, and lat and lng with
        // getDoubleExtra. An extra put with another type reads as the default there. lat and lng
        // come as strings, and a non-numeric value makes parseDouble throw here.
        intent.putExtra("recruitment_id", dayWorkData.get(position).getRecruitment_id());
        intent.putExtra("lat", Double.parseDouble(dayWorkData.get(position).getLat()));
        intent.putExtra("lng", Double.parseDouble(dayWorkData.get(position).getLng()));
        intent.putExtra("radius",dayWorkData.get(position).getDaka_radius());
        intent.putExtra("daywork_id",dayWorkData.get(position).getDaywork_id());
        startActivity(intent);
    }

    private void analyse_get_info(String data) {
        ClockPostData clockData = new Gson().fromJson(data, ClockPostData.class);
        Log.e(TAG, "analyse_get_info: 请求获取的数据=" + new Gson().toJson(clockData));
        // A nonzero code leaves the list empty, with no toast.
        if (clockData.getCode() == 0) {
            //成功了
            dayWorkData.addAll(clockData.getDakaList());
            dayWorkAdapter.notifyDataSetChanged();
            // The empty-list text is shown only when a successful reply returns no rows.
            if (dayWorkData.size() == 0) {
                //没有数据
                defaultText.setVisibility(View.VISIBLE);
            }
        }
    }
}
