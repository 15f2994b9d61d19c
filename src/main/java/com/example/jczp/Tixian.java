/*
 * Runs the withdrawal screen, where the user moves account balance to a bound bank card, WeChat or
 * Alipay account after SMS verification. initData builds the endpoint URLs, ties a Http_Thread to
 * handler and asks for the binding info. Each reply comes back to handler as a Message whose what
 * is the request code, and there the JSON is parsed and the rows are updated. Tapping a bound row
 * stores its id in id, and the SMS request starts a countdown thread. Submitting needs a valid
 * amount, a chosen id, a typed code and a successful send. Unbound rows lead to binding screens,
 * and onNewIntent refreshes the rows when the activity receives a new intent.
 */
package com.example.jczp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.base.BaseActivity;
import com.example.communication.Http_Thread;
import com.example.interfaces.SureInterface;
import com.example.jczp.jingcai.Bind_alipay;
import com.example.util.DateUtils;
import com.example.util.MyShowDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提现
 * */
public class Tixian extends BaseActivity implements View.OnClickListener {

    //调试使用的标记
    private static String TAG = "ZT_recruitemnt";


    private Button back_button, tixian_button, bankChangeButton, wechatChangeButton, alipayChangeButton;
    private RelativeLayout bank_select_layout, bankSelectLayout,
            wechatSelectLayout, alipaySelectLayout;
    private TextView bank_name_text, user_money_text, all_tixian_text,
            bankNumberText, wechatNumberText, alipayNameText,
            alipayNumberText, verificationCodeText, phoneText, verificationTextHint;
    private EditText tixian_money_edit, verificationCodeEdit;
    private ImageView bank_logo, bankRightImage, bankSelectImage,
            wechatRightImage, wechatSelectImage, alipayRightImage, alipaySelectImage;


    /**
     * Shared screen state: id is the chosen withdrawal target and stays empty until a bound row is
     * tapped. all_money is the balance text, which caps every amount the user enters, and it stays
     * "0.0" when no money extra arrives. service_verifycode stays empty until the send-message
     * endpoint answers with code "0".
     */
    private String bank_card = "", id = "", bank_id = "", alipay_id = "", wechat_id = "", all_money = "0.0",
            get_info_url, submit_url, delete_alipay_url, tixian_type = "", verifycode_url, delete_wechat_url,
            service_verifycode = "";

    /**
     * Request codes travel to post_info and come back as msg.what, so each must be distinct for
     * the switch in handler. The verification_code_0 to verification_code_2 values are countdown
     * steps posted by the timer thread, and error makes the screen finish.
     */
    private final int get_info_result = 1,
            submit_result = 0,
            delete_alipay_result = 2,
            verification_code_0 = 3, verification_code_1 = 4, verification_code_2 = 5,
            verifycode_url_result = 6, error = 8, delete_wechat_result = 7;
    /**
     * Seconds left in the SMS countdown, written by the timer thread and read on the main thread
     * when it draws the label.
     */
    private int verification_code_button_time = 60;
    /**
     * Kept so onDestroy can interrupt the countdown; only the most recently started thread is
     * held.
     */
    private Thread register_thread;//计时线程


    //微信登录相关
    private String WX_APP_ID = "YOUR_WX_APP_ID";//微信
    private static IWXAPI WXapi;


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Built in a field initializer with no looper argument, so it uses the looper of the
        // thread that creates the activity and runs these UI updates there.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply whose text equals this string counts as a network failure for any request
            // code; it only shows a toast and skips the switch.
            if (msg.obj != null && msg.obj.toString().equals("网络不给力")) {
                Toast.makeText(Tixian.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
            } else {
                switch (msg.what) {
                    case submit_result://申请提现
                        Log.e(TAG, "handleMessage: 提现返回信息=" + msg.obj.toString());
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            // Code "0" opens User_jingcai and finishes this screen, so Back does
                            // not return to the filled form. Code "1" shows the server's msg, and
                            // any other code does nothing.
                            if (jsonObject.getString("code").equals("0")) {
                                Intent intent = new Intent(Tixian.this, User_jingcai.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(Tixian.this, "成功申请", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject.getString("code").equals("1")) {
                                Toast.makeText(Tixian.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(Tixian.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case get_info_result:
                        analyse_bank_card_info(msg.obj.toString());
                        break;

                    case delete_alipay_result:
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            // On success the Alipay row goes back to its unbound look. Its number
                            // text becomes 未绑定 again, which makes the next tap on the row open
                            // Bind_alipay instead of selecting it.
                            if (jsonObject.getString("code").equals("0")) {
                                alipayRightImage.setVisibility(View.VISIBLE);
                                alipaySelectImage.setVisibility(View.GONE);
                                alipayChangeButton.setVisibility(View.GONE);
                                alipayNameText.setText("支付宝");
                                alipayNumberText.setText("未绑定");
                            } else {
                                if (!jsonObject.getString("msg").equals("")) {
                                    Toast.makeText(Tixian.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(Tixian.this, "解绑失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;


                    // Disables the send-code label and greys it for the duration of the countdown,
                    // so another tap cannot start a second timer.
                    case verification_code_0:
                        verificationCodeText.setEnabled(false);
                        verificationCodeText.setTextColor(Color.parseColor("#a2a2a2"));
                        break;

                    case verification_code_1:
                        // Shows the remaining seconds, e.g. 60s on the first tick and 0s on the
                        // last.
                        verificationCodeText.setText(verification_code_button_time + "s");
                        break;

                    case verification_code_2:
                        // End of countdown: the label becomes tappable again with resend text.
                        verificationCodeText.setEnabled(true);
                        verificationCodeText.setTextColor(Color.parseColor("#f56a65"));
                        verificationCodeText.setText("重新发送");
                        break;

                    case verifycode_url_result://发送验证码返回
                        try {
                            Log.e(TAG, "handleMessage: 发送短信");
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

                            // Only code "0" sets the flag. The screen never sees the code itself,
                            // because the server checks the code the user types. Failures read the
                            // errInfo field, not the msg field that the other replies use.
                            if (jsonObject.getString("code").equals("0")) {
                                service_verifycode = "sent";//验证码只发到手机，由服务器核对
                            } else {
                                Toast.makeText(Tixian.this,
                                        jsonObject.getString("errInfo"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException ex) {
                            Log.v(TAG, "ex = " + ex.toString());
                        }

                        break;

                    case delete_wechat_result:
                        try {
                            JSONTokener jsonTokener = new JSONTokener(msg.obj.toString());
                            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                            // Resets the WeChat row to 未绑定, which makes the next row tap start
                            // WXLogin instead of selecting it.
                            if (jsonObject.getString("code").equals("0")) {
                                wechatRightImage.setVisibility(View.VISIBLE);
                                wechatSelectImage.setVisibility(View.GONE);
                                wechatChangeButton.setVisibility(View.GONE);
                                wechatNumberText.setText("未绑定");
                            } else {
                                if (!jsonObject.getString("msg").equals("")) {
                                    Toast.makeText(Tixian.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(Tixian.this, "解绑失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case error:
                        // Posted with a two second delay from analyse_bank_card_info, so the
                        // server's message is visible before the screen closes.
                        finish();
                        break;
                }
            }
        }

    };


    @Override
    protected int setLayout() {
        return R.layout.tixian_interface;
    }


    @Override
    protected void initView() {
        bankSelectLayout = (RelativeLayout) findViewById(R.id.bank_select_layout);
        bankNumberText = (TextView) findViewById(R.id.bank_number_text);
        bankChangeButton = (Button) findViewById(R.id.bank_change_button);
        bankRightImage = (ImageView) findViewById(R.id.bank_right_image);
        bankSelectImage = (ImageView) findViewById(R.id.bank_select_image);
        wechatNumberText = (TextView) findViewById(R.id.wechat_number_text);
        wechatChangeButton = (Button) findViewById(R.id.wechat_change_button);
        wechatRightImage = (ImageView) findViewById(R.id.wechat_right_image);
        wechatSelectImage = (ImageView) findViewById(R.id.wechat_select_image);
        alipayNameText = (TextView) findViewById(R.id.alipay_name_text);
        alipayNumberText = (TextView) findViewById(R.id.alipay_number_text);
        alipayChangeButton = (Button) findViewById(R.id.alipay_change_button);
        alipayRightImage = (ImageView) findViewById(R.id.alipay_right_image);
        alipaySelectImage = (ImageView) findViewById(R.id.alipay_select_image);
        phoneText = (TextView) findViewById(R.id.phone_text);
        verificationCodeText = (TextView) findViewById(R.id.verification_code_text);
        verificationCodeEdit = (EditText) findViewById(R.id.verification_code_edit);
        verificationTextHint = (TextView) findViewById(R.id.verification_text_hint);
        wechatSelectLayout = (RelativeLayout) findViewById(R.id.wechat_select_layout);
        alipaySelectLayout = (RelativeLayout) findViewById(R.id.alipay_select_layout);
        wechatSelectLayout.setOnClickListener(this);
        alipaySelectLayout.setOnClickListener(this);
        verificationCodeText.setOnClickListener(this);
        bankChangeButton.setOnClickListener(this);
        wechatChangeButton.setOnClickListener(this);
        alipayChangeButton.setOnClickListener(this);
        // The phone number shown here is also the value sent as the phone parameter when a code is
        // requested.
        phoneText.setText(app.getUser_phone());
        verificationTextHint.setVisibility(View.GONE);

        //2019-5-31之后隐藏银行卡提现
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. The date string is built without zero
        // padding, as year-month-day, for DateUtils to compare.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Once today is after the fixed cutoff, the bank row is hidden and bank withdrawal can no
        // longer be chosen from this screen.
        if (DateUtils.isDateOneBigger(year + "-" + month + "-" + day, "2019-5-31")) {
            bankSelectLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected void initData() {
        // Every endpoint is the IP_address string resource followed by a fixed path.
        get_info_url = getString(R.string.IP_address) + "/app/rest/api/getDealCardInfo";//获取用户已绑定银行卡信息
        submit_url = getString(R.string.IP_address) + "/app/rest/api/subFlow";//提交提现申请
        delete_alipay_url = getString(R.string.IP_address) + "/app/rest/api/deleteAlipay";//解绑支付宝提现
        delete_wechat_url = getString(R.string.IP_address) + "/app/rest/api/deleteWechatWalletMoney";//解绑微信提现
        verifycode_url = getString(R.string.IP_address) + "/app/rest/api/send_message";//发送验证码
        // Replies to post_info calls reach handler, tagged with the request code passed in each
        // call.
        http_Thread = new Http_Thread(handler);
        back_button = (Button) findViewById(R.id.back_button);
        bank_select_layout = (RelativeLayout) findViewById(R.id.bank_select_layout);
        bank_logo = (ImageView) findViewById(R.id.bank_logo_image);
        bank_name_text = (TextView) findViewById(R.id.bank_name_text);
        tixian_money_edit = (EditText) findViewById(R.id.tixian_money_edit);
        user_money_text = (TextView) findViewById(R.id.user_money_text);
        all_tixian_text = (TextView) findViewById(R.id.all_tixian_text);
        tixian_button = (Button) findViewById(R.id.tixian_button);
        back_button.setOnClickListener(this);
        bank_select_layout.setOnClickListener(this);
        all_tixian_text.setOnClickListener(this);
        tixian_button.setOnClickListener(this);

        tixian_money_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Empty text is left alone; this also keeps Float.valueOf below from running on an
                // empty string.
                if (charSequence.toString().equals("")) {
                    return;
                }

                //判断小数点后只能输入两位
                if (charSequence.toString().contains(".")) {
                    // Keeps at most two decimals. For "12.345" the dot is at index 2 and 6-1-2 = 3
                    // > 2, so the text is cut to index 2+3 = 5, giving "12.34". Calling setText
                    // here fires the watcher again, but the rewritten text passes this check, so
                    // the calls stop.
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0,
                                charSequence.toString().indexOf(".") + 3);
                        tixian_money_edit.setText(charSequence);
                        tixian_money_edit.setSelection(charSequence.length());
                    }
                }
                //判断小数点在第一位
                if (charSequence.toString().trim().equals(".")) {
                    // A lone "." becomes "0.", with the cursor placed after the dot.
                    charSequence = "0" + charSequence;
                    tixian_money_edit.setText(charSequence);
                    tixian_money_edit.setSelection(2);
                }
                //判断第一位为0时后面必须为小数点
                if (charSequence.toString().startsWith("0") &&
                        charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        tixian_money_edit.setText(charSequence.subSequence(0, 1));
                        tixian_money_edit.setSelection(1);
                        return;
                    }
                }

                //不能大于用户余额
                if (Float.valueOf(charSequence.toString()) > Float.valueOf(all_money)) {
                    if (!charSequence.toString().equals("")) {
                        tixian_money_edit.setText(all_money);
                        tixian_money_edit.setSelection(all_money.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The caller passes the balance as the money extra, and the field starts out filled with
        // the full balance. Without the extra, all_money stays "0.0", which caps every amount at
        // zero.
        if (getIntent().getStringExtra("money") != null) {
            user_money_text.setText("账户余额：" + getIntent().getStringExtra("money") + "，");
            all_money = getIntent().getStringExtra("money");
            tixian_money_edit.setText(all_money);
        }

        // The request carries no parameters; its reply is parsed by analyse_bank_card_info.
        Map<String, Object> params = new HashMap<String, Object>();
        http_Thread.post_info(get_info_url, get_info_result, params);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;

            case R.id.wechat_select_layout:
                // The row's text doubles as its binding state: 未绑定 means unbound. Otherwise
                // select_1 marks this row as chosen, select_2 clears the other two, and the WeChat
                // id becomes the target.
                if (wechatNumberText.getText().toString().equals("未绑定")) {//还没绑定才去绑定
                    WXLogin();
                } else {
                    bankSelectImage.setBackgroundResource(R.drawable.select_2);
                    wechatSelectImage.setBackgroundResource(R.drawable.select_1);
                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                    id = wechat_id;
                }
                break;

            case R.id.alipay_select_layout:
                // Same pattern for Alipay: an unbound row opens Bind_alipay, and a bound one
                // becomes the selected target.
                if (alipayNumberText.getText().toString().equals("未绑定")) {//还没绑定才去绑定
                    Intent intent = new Intent(Tixian.this, Bind_alipay.class);
                    startActivity(intent);
                } else {
                    bankSelectImage.setBackgroundResource(R.drawable.select_2);
                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                    alipaySelectImage.setBackgroundResource(R.drawable.select_1);
                    id = alipay_id;
                }
                break;

            case R.id.bank_select_layout:
                // A tap on the bank row always shows the notice first; nothing changes until the
                // user confirms.
                MyShowDialog.hintDialog(Tixian.this,
                        "银行卡提现将于6月1日暂停提现，请您绑定微信或支付宝，以方便今后的提现，谢谢合作",
                        new SureInterface() {
                            @Override
                            public void returnSure(AlertDialog alertDialog) {
                                alertDialog.dismiss();
                                // The default name 银行卡 is the one set when no card is bound, so
                                // confirming opens Bank_card_package with tixian set to "1". A
                                // bound card is selected instead.
                                if (bank_name_text.getText().toString().equals("银行卡")) {
                                    Intent intent = new Intent(Tixian.this, Bank_card_package.class);
                                    intent.putExtra("tixian", "1");
                                    startActivity(intent);
                                } else {
                                    bankSelectImage.setBackgroundResource(R.drawable.select_1);
                                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                                    id = bank_id;
                                }
                            }
                        });
                break;

            //全额提现（按百元取整）
            case R.id.all_tixian_text:
                // Full withdrawal rounds down to whole hundreds through integer truncation. A
                // balance of 258.7 gives 2.587, then 2, then 200. A balance under 100 gives 0,
                // which the submit check then rejects.
                tixian_money_edit.setText((int) (Float.valueOf(all_money) / 100) * 100 + "");
                tixian_money_edit.setSelection(tixian_money_edit.getText().toString().length());
                break;

            case R.id.tixian_button:
                // Checks run in this order: the literal "0.0" prefilled for an empty balance, then
                // an empty, too large or zero amount, then no chosen method, no typed code, and no
                // successful send. Typing "0" is caught by the == 0 test.
                if (tixian_money_edit.getText().toString().equals("0.0")) {
                    Toast.makeText(Tixian.this, "您的余额为0", Toast.LENGTH_SHORT).show();
                } else if (tixian_money_edit.getText().toString().equals("") ||
                        Float.valueOf(tixian_money_edit.getText().toString()) >
                                Float.valueOf(all_money) ||
                        Float.valueOf(tixian_money_edit.getText().toString()) == 0) {//不能大于用户余额，不能为0
                    Toast.makeText(Tixian.this, "提现金额错误，请重新填写", Toast.LENGTH_SHORT).show();
                } else if (id.equals("")) {
                    Toast.makeText(Tixian.this, "请选择提现方式", Toast.LENGTH_SHORT).show();
                } else if (verificationCodeEdit.getText().toString().equals("")) {
                    Toast.makeText(Tixian.this, "请输入验证码", Toast.LENGTH_SHORT).show();
                } else if (service_verifycode.equals("")) {//还没获取验证码
                    Toast.makeText(Tixian.this, "请获取验证码", Toast.LENGTH_SHORT).show();
                } else {
                    // Bank withdrawals need a second confirmation through the notice dialog before
                    // posting; WeChat and Alipay post at once. In every case the chosen id travels
                    // as user_bank_id and the amount is sent as typed.
                    if (!id.equals("") && id.equals(bank_id)) {
                        MyShowDialog.hintDialog(Tixian.this,
                                "银行卡提现将于6月1日暂停提现，请您绑定微信或支付宝，以方便今后的提现，谢谢合作",
                                new SureInterface() {
                                    @Override
                                    public void returnSure(AlertDialog alertDialog) {
                                        alertDialog.dismiss();
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("user_bank_id", id);
                                        params.put("flag", "TixianShenqing");
                                        //用户输入的验证码
                                        params.put("user_verifyCode", verificationCodeEdit.getText().toString());
                                        params.put("shenqing_money", tixian_money_edit.getText().toString());
                                        http_Thread.post_info(submit_url, submit_result, params);
                                    }
                                });
                    } else {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("user_bank_id", id);
                        params.put("flag", "TixianShenqing");
                        params.put("user_verifyCode", verificationCodeEdit.getText().toString());
                        params.put("shenqing_money", tixian_money_edit.getText().toString());
                        http_Thread.post_info(submit_url, submit_result, params);
                    }
                }
                break;

            //验证码
            case R.id.verification_code_text:
                Log.v(TAG, "verification_code_Button");
                // A code can only be requested after a method and an amount are set. The countdown
                // starts as soon as the request is posted, without waiting for the server's
                // answer.
                if (id.equals("")) {
                    Toast.makeText(Tixian.this, "请选择提现方式", Toast.LENGTH_SHORT).show();
                } else if (tixian_money_edit.getText().toString().equals("")) {
                    Toast.makeText(Tixian.this, "请填写提现金额", Toast.LENGTH_SHORT).show();
                } else if (tixian_money_edit.getText().toString().equals("0.0")) {
                    Toast.makeText(Tixian.this, "您的余额为0", Toast.LENGTH_SHORT).show();
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("phone", phoneText.getText().toString());
                    params.put("type", "tixian");
                    http_Thread.post_info(verifycode_url, verifycode_url_result, params);
                    register_thread();
                }
                break;

            case R.id.wechat_change_button:
                Map<String, Object> params2 = new HashMap<String, Object>();
                // Unbinding sends no parameters; the reply updates the WeChat row in handler.
                http_Thread.post_info(delete_wechat_url, delete_wechat_result, params2);
                break;

            case R.id.alipay_change_button:
                Map<String, Object> params3 = new HashMap<String, Object>();
                // Same for Alipay, with its reply handled under delete_alipay_result.
                http_Thread.post_info(delete_alipay_url, delete_alipay_result, params3);
                break;
        }
    }


    //处理intent数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new intent rather than the one that
        // first started the activity.
        setIntent(intent);
        // When a bank_id extra is present, the bank row is filled straight from the extras and the
        // card is not fetched again. Any other new intent asks the server again for all binding
        // info.
        if (getIntent().getStringExtra("bank_id") != null) {
            Glide.with(Tixian.this).load(getIntent().getStringExtra("bank_logo")).into(bank_logo);
            bankRightImage.setVisibility(View.GONE);
            bankSelectImage.setVisibility(View.VISIBLE);
            bankChangeButton.setVisibility(View.VISIBLE);
            bank_card = getIntent().getStringExtra("bank_card");
            bank_id = getIntent().getStringExtra("bank_id");
            bank_name_text.setText(getIntent().getStringExtra("bank"));
            // Shows the last four digits: for bank_card "12345678" this is substring(4, 8), giving
            // "尾号(5678)". The card text must have at least four characters.
            bankNumberText.setText("尾号(" + bank_card.substring(bank_card.length() -
                    4, bank_card.length()) + ")");
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            http_Thread.post_info(get_info_url, get_info_result, params);
        }
    }


    /**
     * 解析银行、支付宝、微信的绑定信息
     */
    private void analyse_bank_card_info(String s) {
        try {
            JSONTokener jsonTokener = new JSONTokener(s);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            // Code "0" fills all three rows from one reply. An empty bank field means no card;
            // otherwise bank is a nested object with logo_path, bank_card, id and bank.
            if (jsonObject.getString("code").equals("0")) {

                //解析绑定银行卡信息
                if (jsonObject.getString("bank").equals("")) {//没添加银行卡
                    bankRightImage.setVisibility(View.VISIBLE);
                    bankSelectImage.setVisibility(View.GONE);
                    bankChangeButton.setVisibility(View.GONE);
                    bank_name_text.setText("银行卡");
                    bankNumberText.setText("未绑定");
                    bank_logo.setImageResource(R.drawable.bank_default);
                } else {//绑定了银行卡
                    bankRightImage.setVisibility(View.GONE);
                    bankSelectImage.setVisibility(View.VISIBLE);
                    bankChangeButton.setVisibility(View.VISIBLE);
                    JSONObject jsonObject_bank = (JSONObject) jsonObject.get("bank");
                    Glide.with(Tixian.this).load(jsonObject_bank.getString("logo_path")).into(bank_logo);
                    bank_card = jsonObject_bank.getString("bank_card");
                    bank_id = jsonObject_bank.getString("id");
                    bank_name_text.setText(jsonObject_bank.getString("bank"));
                    // Same last-four-digit label as in onNewIntent, with the same four-character
                    // requirement.
                    bankNumberText.setText("尾号(" + bank_card.substring(bank_card.length()
                            - 4, bank_card.length()) + ")");
                }
                //解析绑定的支付宝信息
                if (jsonObject.getString("alipay_account").equals("")) {//没添加支付宝
                    alipayRightImage.setVisibility(View.VISIBLE);
                    alipaySelectImage.setVisibility(View.GONE);
                    alipayChangeButton.setVisibility(View.GONE);
                    alipayNameText.setText("支付宝");
                    alipayNumberText.setText("未绑定");
                } else {//绑定了支付宝
                    alipayRightImage.setVisibility(View.GONE);
                    alipaySelectImage.setVisibility(View.VISIBLE);
                    alipayChangeButton.setVisibility(View.VISIBLE);
                    alipayNameText.setText(jsonObject.getString("alipay_real_name"));
                    alipayNumberText.setText(jsonObject.getString("alipay_account"));
                    // The bound Alipay row is drawn unselected, so the user must tap it to make it
                    // the target.
                    alipaySelectImage.setBackgroundResource(R.drawable.select_2);
                }
                //解析绑定的微信信息
                if (jsonObject.getString("wechat_nickname").equals("")) {//没添加微信
                    wechatRightImage.setVisibility(View.VISIBLE);
                    wechatSelectImage.setVisibility(View.GONE);
                    wechatChangeButton.setVisibility(View.GONE);
                    wechatNumberText.setText("未绑定");
                } else {
                    wechatRightImage.setVisibility(View.GONE);
                    wechatSelectImage.setVisibility(View.VISIBLE);
                    wechatChangeButton.setVisibility(View.VISIBLE);
                    wechatNumberText.setText(jsonObject.getString("wechat_nickname"));
                    // The bound WeChat row is drawn unselected as well, so it only becomes the
                    // target once tapped.
                    wechatSelectImage.setBackgroundResource(R.drawable.select_2);
                }

                // Both ids are stored whatever the binding state, and a row tap copies one of them
                // into id.
                alipay_id = jsonObject.getString("alipay_id");
                wechat_id = jsonObject.getString("wechat_id");
            } else {//读取失败
                // A non-empty server message is shown, and the screen then closes after two
                // seconds through the error message. An empty message only shows a generic toast
                // and leaves the screen open.
                if (!jsonObject.getString("msg").equals("")) {
                    Toast.makeText(Tixian.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    Message msg = new Message();
                    msg.what = error;
                    handler.sendMessageDelayed(msg, 2000);
                } else {
                    Toast.makeText(Tixian.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (JSONException e) {
            Log.v(TAG, "ex = " + e.toString());
        }
    }


    private void register_thread() {
        // Posts verification_code_0 once, then one verification_code_1 per second as the count
        // goes from 60 down to 0, which is 61 ticks. It ends with verification_code_2 to re-enable
        // the label. When interrupted it returns early without re-enabling.
        register_thread = new Thread() {
            public void run() {
                handler.sendEmptyMessage(verification_code_0);
                verification_code_button_time = 60;
                // The count resets to 60 before the loop, so each new thread starts a full
                // countdown.
                for (; verification_code_button_time >= 0; ) {
                    handler.sendEmptyMessage(verification_code_1);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;//页面关闭，停止计时
                    }
                    verification_code_button_time--;
                }
                handler.sendEmptyMessage(verification_code_2);
            }
        };
        register_thread.start();
    }


    @Override
    protected void onDestroy() {
        if (register_thread != null) {
            // Interrupting ends the sleep, so the thread stops posting countdown messages to
            // handler after the screen is destroyed.
            register_thread.interrupt();
        }
        super.onDestroy();
    }


    /**
     * 跳转微信登录
     */
    private void WXLogin() {
        // Creates and registers the WeChat API with the app id, then sends a SendAuth request with
        // the snsapi_userinfo scope.
        WXapi = WXAPIFactory.createWXAPI(Tixian.this, WX_APP_ID, true);
        WXapi.registerApp(WX_APP_ID);
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        WXapi.sendReq(req);
        // Records flag 3 on app and closes this screen right after the request is sent.
        app.setWenXinFlag(3);
        finish();
    }
}
