/*
 * Gives a screen a shared layout whose title shows the activity's label from getTitle() and whose
 * back button finishes it; initData does nothing, so subclasses need no code.
 */
package com.example.base;

import android.view.View;
import android.widget.TextView;

import com.example.jczp.R;

/**
 * 大应用中的界面，本部分只负责打开：标题栏显示清单中的名称，返回键关闭
 */
public abstract class SimpleActivity extends BaseActivity {

    @Override
    protected int setLayout() {
        return R.layout.interface_simple;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_text)).setText(getTitle());
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
