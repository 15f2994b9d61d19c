/*
 * Base for the app's screens: onCreate sets the subclass's layout, stores the Global application
 * object and then calls initView and initData, in that order. Subclasses fill the share and
 * contact fields from their server data, and share_fuction and FAB_button_back read them later.
 * go_login checks the stored phone. FAB_button_back either asks for the call permission before
 * dialling or opens a chat link.
 */
package com.example.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.example.communication.Http_Thread;
import com.example.util.All_util;
import com.example.variable.Global;
import com.kprogresshud.KProgressHUD;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * 所有界面的基类：加载布局，再依次初始化控件和数据
 */
public abstract class BaseActivity extends Activity {

    protected Global app;
    protected Http_Thread http_Thread;
    protected String TAG = getClass().getSimpleName();
    protected KProgressHUD hud;

    //分享和联系方式，由子类从接口数据中赋值
    protected String share_title, share_intro, share_image, share_url, post_phone, post_qq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView runs, or its findViewById calls find nothing.
        setContentView(setLayout());
        // Assigned before the hooks so that initView and initData can already use app.
        app = (Global) getApplication();
        initView();
        initData();
    }

    protected abstract int setLayout();

    protected abstract void initView();

    protected abstract void initData();

    //关闭加载框
    protected void scheduleDismiss() {
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }

    //未登录时提示登录，返回true表示调用者应停止
    protected boolean go_login(int flag) {
        // An empty stored phone, the default when none is saved, counts as logged out.
        if (!app.getUser_phone().equals("")) {
            return false;
        }
        Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
        return true;
    }

    //系统分享
    protected void share_fuction() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
        // Intro and URL are joined with no separator, so any spacing has to be in share_intro.
        intent.putExtra(Intent.EXTRA_TEXT, share_intro + share_url);
        startActivity(Intent.createChooser(intent, share_title));
    }

    protected void callPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    //悬浮按钮弹窗选择的联系方式
    protected void FAB_button_back(String way) {
        // Only "phone" and "qq" are handled; any other value does nothing.
        if (way.equals("phone")) {
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.CALL_PHONE)
                    .onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            callPhone(post_phone);
                        }
                    })
                    .onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // Only a permanent refusal leads to the settings dialog; after a plain
                            // refusal nothing happens, so the user can tap again.
                            if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, permissions)) {
                                All_util.showSettingDialog(BaseActivity.this, permissions);
                            }
                        }
                    }).start();
        } else if (way.equals("qq")) {
            try {
                String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + post_qq + "&version=1";
                // With no app for this scheme, startActivity throws and the catch shows the toast.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Toast.makeText(this, "您的手机未安装QQ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
