/*
 * Shows the details of one day-work job posting, whose id comes in the launching intent's "id"
 * extra, and lets the user contact support, call or QQ the contact, share, read comments and apply
 * for chosen work slots. initData binds the views, builds the three endpoint URLs and requests the
 * detail. Every server reply, dialog result and timer arrives as a message on the single handler,
 * switched on its what code. analyse_info fills the screen and builds time_data. The select button
 * shows that list in Post_dialog, and the slots picked there are sent in the apply request.
 */
package com.example.jczp.post;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.interfaces.SureAndCancelInterface;
import com.example.jczp.R;
import com.example.jczp.clock.Clock_post;
import com.example.jczp.post.adapter.Post_comment_adapter;
import com.example.jczp.post.dialog.Post_dialog;
import com.example.jczp.resume.Resume;
import com.example.popuwindow.FAB_popuwindow;
import com.example.ui.MyTextView;
import com.example.ui.Welfare_layout;
import com.example.util.All_util;
import com.example.util.ConfirmDialogHelper;
import com.example.util.JsonUtil;
import com.example.util.MyShowDialog;
import com.example.variable.Global;
import com.kprogresshud.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Post_day_work_detail extends BaseActivity implements View.OnClickListener {

    protected Button backButton;
    /**
     * Text views that analyse_info fills from a successful detail reply; they stay at their layout
     * defaults until then.
     */
    private TextView titleText, workContentText, workTimeText, ageRequirementText, workingLifeRequirementText
            , sexRequirementText, educationRequirementText, entryBonusText, allMoneyText, contractNameText, contractPhoneText, contractQqText,
            postNameText, companyIntroductionText, postMoneyText, postApplyText, welfareInfoText, workAddressText,
            workAddressInfoText;
    private MyTextView companyConditionText, moneyInfoText, otherRequirementText;
    private Button infoFABButton, shareButton, tishiButton, selectButton;
    private RelativeLayout infoLayout;
    private ImageView collectionImage, contactImage;


    /**
     * Created in initData with the handler; the handler's switch expects each reply tagged with
     * the code passed to post_info.
     */
    private Http_Thread http_thread;
    protected String get_info_url;
    private String get_kefu_info_url;
    /**
     * Message codes that share one handler. GET_INFO_RESULT, GET_KEFU_INFO_RESULT and
     * APPLY_URL_RESULT tag network replies. GO_TO_RESUME and SELECT_TIME_RESULT are given to
     * dialogs so their results come back here. The two TISHI codes are timers this class posts to
     * itself.
     */
    private static final int GET_INFO_RESULT = 0, GET_KEFU_INFO_RESULT = 1, APPLY_URL_RESULT = 2, FAB_CONTACT_METHED = 3,
            GO_TO_RESUME = 4, TISHI_FLAG = 5, TISHI_DISPARE_FLAG = 6, SELECT_TIME_RESULT = 7;
    /**
     * The support id and nickname stay empty until a support reply with code "0" arrives.
     */
    private String apply_url, im_kefu_id = "", im_nickname = "";
    /**
     * Set from the time selection just before an apply request and used in the success dialog
     * text.
     */
    private String recordDate = "";

    private Welfare_layout goodWelfareLayout;

    /**
     * comment_data is the list the comment adapter holds, so it is cleared and refilled, never
     * replaced. time_data is rebuilt on each successful detail parse and is null before one.
     * select_data keeps the last dialog selection.
     */
    private List<Map<String, Object>> comment_data, time_data, select_data;
    private Post_comment_adapter comment_adapter;
    private TextView other_comment_text;
    private MyTextView day_work_money_time_text;
    private ListView comment_list;
    private ImageView image1 ;


    /**
     * Handles every message on the main thread: network replies, dialog results and the hint
     * timer.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text is the network-failure message is dropped for every code. The
            // support request also has its spinner closed and the contact icon re-enabled here,
            // because onClick disabled it.
            if (msg.obj != null) {
                if (msg.obj.toString().equals("网络不给力")) {//网络异常时关闭客服加载框后返回
                    if (msg.what == GET_KEFU_INFO_RESULT) {
                        scheduleDismiss();
                        contactImage.setEnabled(true);
                    }
                    return;
                }
            }
            switch (msg.what) {
                case GET_INFO_RESULT:
                    analyse_info(msg.obj.toString());
                    break;
                case GET_KEFU_INFO_RESULT:
                    // The spinner is closed and the icon re-enabled before parsing, so a malformed
                    // reply cannot leave the contact icon disabled.
                    scheduleDismiss();
                    contactImage.setEnabled(true);
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // Code "0" means success; any other code is ignored without feedback.
                        if (jsonObject.getString("code").equals("0")) {
                            im_kefu_id = jsonObject.getString("kefu_id");
                            im_nickname = jsonObject.getString("nickname");
                            RongIM.getInstance().startPrivateChat(Post_day_work_detail.this, im_kefu_id, im_nickname);//开始会话
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case FAB_CONTACT_METHED:
                    FAB_button_back(msg.obj.toString());
                    break;
                case APPLY_URL_RESULT:
                    try {
                        JSONObject jsonObject = (JSONObject) new JSONTokener(msg.obj.toString()).nextValue();
                        // Code "0" is a successful application: a toast, then a dialog that opens
                        // Clock_post if the user confirms.
                        if (jsonObject.getString("code").equals("0")) {
                            Toast.makeText(Post_day_work_detail.this, "申请职位成功", Toast.LENGTH_SHORT).show();
                            MyShowDialog.chooseDialog(Post_day_work_detail.this, "您已报名" + recordDate + "的" + postNameText.getText().toString()
                                    + "，是否立即去打卡？", new SureAndCancelInterface() {
                                @Override
                                public void returnSure(AlertDialog dialog) {
                                    dialog.dismiss();
                                    Intent i=new Intent(Post_day_work_detail.this,Clock_post.class);
                                    startActivity(i);
                                }

                                @Override
                                public void returnCancel(AlertDialog dialog) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (jsonObject.getString("code").equals("2")) {
                            Display dis = getWindowManager().getDefaultDisplay(); //获得屏幕宽度
                            ConfirmDialogHelper.showDialog(Post_day_work_detail.this, "", jsonObject.getString("errInfo")
                                    , "去完善", "下次再说", handler, GO_TO_RESUME, dis.getWidth());
                        } else
                            Toast.makeText(Post_day_work_detail.this, jsonObject.getString("errInfo"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.v(TAG, "ex = " + e.toString());
                        Toast.makeText(Post_day_work_detail.this, "读取数据失败", Toast.LENGTH_SHORT).show();

                    }
                    break;
                case GO_TO_RESUME:
                    Intent intent = new Intent(Post_day_work_detail.this, Resume.class);
                    startActivity(intent);
                    break;
                // First posted 3 s after initData. It shows the hint button and hides it 3 s
                // later, so the hint is visible from about 3 s to 6 s unless a tap hides it
                // sooner.
                case TISHI_FLAG:
                    tishiButton.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(TISHI_DISPARE_FLAG, 3000);
                    break;
                case TISHI_DISPARE_FLAG:
                    tishiButton.setVisibility(View.GONE);
                    break;
                // msg.obj has the same shape as time_data: per date, "label_category" holds the
                // date, "label_content" the slot strings, and "select_flag" an int array of equal
                // length where 1 marks a chosen slot.
                case SELECT_TIME_RESULT: {
                    Map<String, Object> m = new HashMap<>();
                    select_data = (List<Map<String, Object>>) msg.obj;
                    String time = "";
                    for (int i = 0; i < select_data.size(); i++) {
                        String key = select_data.get(i).get("label_category").toString();
                        String[] value = (String[]) select_data.get(i).get("label_content");
                        int[] flag = (int[]) select_data.get(i).get("select_flag");
                        for (int j = 0; j < value.length; j++) {
                            if (flag[j] == 1){
                                // Each chosen slot gets the date written before both of its ends
                                // and a trailing comma. With key K and slot 08:00~12:00 the piece
                                // is "K 08:00~K 12:00,"; two picks simply concatenate.
                                time += key + " " + value[j].replace("~", "~" + key + " ") + ",";
                            }
                        }
                    }
                    // With nothing selected the dialog is left open and no request is sent, so the
                    // user can pick again.
                    if (time.equals("")) {
                        Toast.makeText(Post_day_work_detail.this, "请选择工作时间", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Post_dialog.dismiss();
                        // Text before the first "~", which is the first chosen slot's date and
                        // start time ("K 08:00" in the example above).
                        recordDate = time.split("~")[0];
                        Log.e(TAG, "handleMessage: 选择的工作时间=" + time);
                        m.put("work_time", time);
                        // The apply request carries the full slot string, the posting id from the
                        // intent and the "daywork" flag.
                        m.put("recruitment_id", getIntent().getStringExtra("id"));
                        m.put("flag", "daywork");
                        http_thread.post_info(apply_url, APPLY_URL_RESULT, m);
                    }
                    break;
                }

            }


        }
    };

    /**
     * Routes taps for every view that initData registers with this listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            // When go_login(2) returns true the tap is dropped. If the screen was opened with a
            // "talk" extra it just goes back. Otherwise it shows a spinner, asks for the support
            // account, and disables the icon until the reply re-enables it.
            case R.id.contact_image:
                if (go_login(2))
                    return;
                if (getIntent().getStringExtra("talk") != null) {
                    onBackPressed();
                } else {
                    hud = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
                    hud.show();
                    Map<String, Object> m = new HashMap<>();
                    m.put("recruitment_id", getIntent().getStringExtra("id"));
                    http_thread.post_info(get_kefu_info_url, GET_KEFU_INFO_RESULT, m);
                    contactImage.setEnabled(false);
                }

                break;
            // Asks for the call-phone runtime permission first. If granted, it dials the number
            // shown. If denied with "don't ask again", it offers the settings dialog; a plain
            // denial only logs.
            case R.id.contract_phone_text:
                AndPermission.with(this)
                        .runtime()
                        .permission(Manifest.permission.CALL_PHONE)
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                callPhone(contractPhoneText.getText().toString());
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                Log.v(TAG, "onDenied");
                                if (AndPermission.hasAlwaysDeniedPermission(Post_day_work_detail.this, permissions)) {
                                    All_util.showSettingDialog(Post_day_work_detail.this, permissions);
                                }
                            }
                        }).start();

                break;
            case R.id.contract_qq_text:
                // startActivity throws when no app handles the QQ URI, and the catch turns that
                // into a "QQ not installed" toast.
                try {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + contractQqText.getText().toString() + "&version=1";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_button:
                share_fuction();
                break;
            // The FAB and the hint open the same popup. The popup is given this handler so it can
            // post back. While it is open the info overlay shows and the FAB swaps icons, and the
            // dismiss listener restores both.
            case R.id.info_FAB_button:
            case R.id.tishi_button:
                tishiButton.setVisibility(View.GONE);
                infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_2);
                FAB_popuwindow fab_popuwindow = new FAB_popuwindow(this, this, handler);
                fab_popuwindow.setAnimationStyle(R.style.AnimationPreview);
                fab_popuwindow.showUp(infoFABButton);
                infoLayout.setVisibility(View.VISIBLE);
                fab_popuwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        infoLayout.setVisibility(View.GONE);
                        infoFABButton.setBackgroundResource(R.drawable.tab_1_fab_1);
                    }
                });
                break;
            // Opens the full comment list for the same posting id.
            case R.id.other_comment_text:
                Intent intent = new Intent(this, Post_comment.class);
                intent.putExtra("id", getIntent().getStringExtra("id"));
                startActivity(intent);
                break;
            // Needs a login (go_login(1)). It opens the slot dialog with time_data, and the result
            // arrives as SELECT_TIME_RESULT. Before a successful detail parse, time_data is still
            // null.
            case R.id.select_button:
                if (go_login(1))
                    return;
                Display dis = getWindowManager().getDefaultDisplay(); //获得屏幕宽度
                Post_dialog.showDialog(Post_day_work_detail.this, time_data, handler, SELECT_TIME_RESULT, dis.getWidth());
                break;
        }
    }

    @Override
    protected int setLayout() {
        return R.layout.day_work_info_interface;
    }

    @Override
    protected void initData() {
        app = (Global) getApplication();
        http_thread = new Http_Thread(handler);
        backButton = (Button) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        shareButton = (Button) findViewById(R.id.share_button);
        entryBonusText = (TextView) findViewById(R.id.entry_bonus_text);
        postNameText = (TextView) findViewById(R.id.post_name_text);
        companyIntroductionText = (TextView) findViewById(R.id.company_introduction_text);
        postMoneyText = (TextView) findViewById(R.id.post_money_text);
        postApplyText = (TextView) findViewById(R.id.post_apply_text);
        goodWelfareLayout = (Welfare_layout) findViewById(R.id.good_welfare_layout);
        image1 = (ImageView) findViewById(R.id.image_1);
        allMoneyText = (TextView) findViewById(R.id.all_money_text);
        moneyInfoText = (MyTextView) findViewById(R.id.money_info_text);
        welfareInfoText = (TextView) findViewById(R.id.welfare_info_text);
        workContentText = (TextView) findViewById(R.id.work_content_text);
        workTimeText = (TextView) findViewById(R.id.work_time_text);
        workAddressText = (TextView) findViewById(R.id.work_address_text);
        workAddressInfoText = (TextView) findViewById(R.id.work_address_info_text);

        sexRequirementText = (TextView) findViewById(R.id.sex_requirement_text);
        ageRequirementText = (TextView) findViewById(R.id.age_requirement_text);
        workingLifeRequirementText = (TextView) findViewById(R.id.working_life_requirement_text);
        educationRequirementText = (TextView) findViewById(R.id.education_requirement_text);
        otherRequirementText = (MyTextView) findViewById(R.id.other_requirement_text);
        companyConditionText = (MyTextView) findViewById(R.id.company_condition_text);

        contractNameText = (TextView) findViewById(R.id.contract_name_text);
        contractPhoneText = (TextView) findViewById(R.id.contract_phone_text);
        contractQqText = (TextView) findViewById(R.id.contract_qq_text);
        infoLayout = (RelativeLayout) findViewById(R.id.info_layout);
        tishiButton = (Button) findViewById(R.id.tishi_button);
        infoFABButton = (Button) findViewById(R.id.info_FAB_button);
        collectionImage = (ImageView) findViewById(R.id.collection_image);
        contactImage = (ImageView) findViewById(R.id.contact_image);
        selectButton = (Button) findViewById(R.id.select_button);
        other_comment_text = (TextView) findViewById(R.id.other_comment_text);
        comment_list = (ListView) findViewById(R.id.post_comment_list);

        day_work_money_time_text = (MyTextView)findViewById(R.id.day_work_money_time_text);

        comment_data = new ArrayList<>();
        comment_adapter = new Post_comment_adapter(this, comment_data);
        comment_list.setAdapter(comment_adapter);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        contactImage.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        tishiButton.setOnClickListener(this);
        infoFABButton.setOnClickListener(this);
        contractPhoneText.setOnClickListener(this);
        contractQqText.setOnClickListener(this);
        other_comment_text.setOnClickListener(this);

        // All three endpoints share the host from the IP_address string resource.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDayWorkInfoById";
        get_kefu_info_url = getString(R.string.IP_address) + "/app/rest/im/getKefu";
        apply_url = getString(R.string.IP_address) + "/app/rest/api/resume/apply";

        Map<String, Object> m = new HashMap<>();
        m.put("id", getIntent().getStringExtra("id"));
        // The posting id from the intent is the only request parameter; the reply comes back as
        // GET_INFO_RESULT.
        http_thread.post_info(get_info_url, GET_INFO_RESULT, m);
        handler.sendEmptyMessageDelayed(TISHI_FLAG, 3000);

    }

    /**
     * Left empty; initData does all view setup.
     */
    @Override
    protected void initView() {

    }

    /**
     * Parses the detail reply and updates the screen only when code is "0". Any missing key throws
     * a JSONException that shows a read-failure toast. Views already set before the missing key
     * keep their new values.
     */
    private void analyse_info(String info) {
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(info).nextValue();
            if (jsonObject.getString("code").equals("0")) {
                // The applicant count is wrapped in a font tag so Html.fromHtml colours just the
                // number.
                postApplyText.setText(Html.fromHtml("已有<font color='#FF5d5e'>" + jsonObject.getString("applyCount") + "</font>人申请"));
                JSONObject response = (JSONObject) jsonObject.get("dayworkInfo");
                // These values are stored in fields not declared in this class, so they are
                // inherited.
                share_title = response.getString("app_share_title");
                share_intro = response.getString("app_share_intro");
                share_image = response.getString("app_share_image_path");
                share_url = response.getString("share_url");
                post_phone = response.getString("contactsSec_phone");
                post_qq = response.getString("contactsSec_qq");

                //操作赋值
                postNameText.setText(response.getString("post_name"));
                companyIntroductionText.setText(response.getString("short_name") + " | 日结工");
                postMoneyText.setText(response.getString("day_work_money") + "元/" + response.getString("day_work_money_unit"));
                // Welfare items are split on the full-width semicolon and each becomes one chip.
                // An empty string still yields a single empty chip. The layout is cleared first so
                // a second parse does not duplicate chips.
                String[] welfare_list = response.getString("day_work_welfare").split("；");
                goodWelfareLayout.removeAllViews();
                for (int i = 0; i < welfare_list.length; i++) {
                    View v = View.inflate(this, R.layout.company_welfare_item, null);
                    TextView labelText = (TextView) v.findViewById(R.id.welfare_label_text);
                    labelText.setText(welfare_list[i]);
                    labelText.setBackgroundResource(R.drawable.shape_corner);
                    labelText.setTextColor(Color.parseColor("#ff7942"));
                    goodWelfareLayout.addView(v);
                }

                allMoneyText.setText(response.getString("day_work_money") + "元/" + response.getString("day_work_money_unit"));
                moneyInfoText.setText(response.getString("money_details"));

                workContentText.setText(response.getString("work_content"));
                workTimeText.setText(response.getString("work_time"));
                workAddressText.setText(response.getString("work_address"));

                sexRequirementText.setText(response.getString("sex"));
                day_work_money_time_text.setText(response.getString("day_work_money_time"));

                // "男" shows only the male age range and "女" only the female range; any other value
                // shows both ranges.
                if (response.getString("sex").equals("男")) {//按性别显示年龄要求
                    ageRequirementText.setText("男" + response.getString("man_age_begin") + "-" + response.getString("man_age_end") + "周岁");
                } else if (response.getString("sex").equals("女"))
                    ageRequirementText.setText("女" + response.getString("woman_age_begin") + "-" + response.getString("woman_age_end") + "周岁");
                else
                    ageRequirementText.setText("男" + response.getString("man_age_begin") + "-" + response.getString("man_age_end") +
                            "周岁    女" + response.getString("woman_age_begin") + "-" + response.getString("woman_age_end") + "周岁");
                companyConditionText.setText(response.getString("introduction"));
                contractPhoneText.setText(response.getString("contactsSec_phone"));
                contractQqText.setText(response.getString("contactsSec_qq"));
                String contactsSec = response.getString("contactsSec");
                // Shows the contact's first character followed by "经理"; an empty name leaves just
                // "经理".
                contractNameText.setText((contactsSec.isEmpty() ? "" : contactsSec.subSequence(0, 1)) + "经理");
                // The feedback array is parsed twice, once for the null check and once to add. A
                // null result leaves the comment list empty, and the adapter is notified either
                // way.
                comment_data.clear();
                JsonUtil op = new JsonUtil();
                if (op.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList")) != null)
                    comment_data.addAll(op.parseJsonArrayStrToListForMaps(jsonObject.getString("feedbackList")));
                comment_adapter.notifyDataSetChanged();

                // Builds one map per entry of work_time_list in the shape Post_dialog and
                // SELECT_TIME_RESULT expect: all flags start at 0, and multi_select_flag is 1. The
                // local String[] named time_data hides the field, hence this.time_data.
                time_data = new ArrayList<>();
                JSONArray jsonArray = (JSONArray) jsonObject.get("work_time_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> m = new HashMap<>();
                    m.put("label_category", ((JSONObject) jsonArray.get(i)).getString("work_date"));
                    JSONArray jsonArray1 = (JSONArray) ((JSONObject) jsonArray.get(i)).get("work_time");
                    int[] flag_data = new int[jsonArray1.length()];
                    String[] time_data = new String[jsonArray1.length()];
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        time_data[j] = jsonArray1.get(j).toString();
                        flag_data[j] = 0;
                    }
                    m.put("label_content", time_data);
                    m.put("select_flag", flag_data);
                    m.put("multi_select_flag", 1);
                    this.time_data.add(m);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "读取数据失败", Toast.LENGTH_SHORT).show();
        }
    }
}
