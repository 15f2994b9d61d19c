/*
 * Reads the phone from private preferences on every call and yields "" when none is saved, which
 * go_login in BaseActivity treats as logged out.
 */
package com.example.variable;

import android.app.Application;

/**
 * 全局变量：登录用户的信息保存在 SharedPreferences "user" 中
 */
public class Global extends Application {

    //微信登录回调时区分来源
    private int WenXinFlag = 0;

    public String getUser_phone() {
        return getSharedPreferences("user", MODE_PRIVATE).getString("user_phone", "");
    }

    public void setWenXinFlag(int wenXinFlag) {
        WenXinFlag = wenXinFlag;
    }
}
