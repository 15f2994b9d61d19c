/*
 * Built as a focusable, outside-touchable PopupWindow over its own inflated layout, and it serves
 * as the click listener for all three entries. The strings it sends match those FAB_button_back
 * switches on, and each tap closes the popup afterwards. showUp measures the content itself,
 * because a popup that has not been shown yet has no size.
 */
package com.example.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.example.jczp.R;

/**
 * 悬浮按钮的联系方式弹窗：电话、QQ 发给 handler（what 3），在线客服交给界面的 onClick
 */
public class FAB_popuwindow extends PopupWindow implements View.OnClickListener {

    private static final int FAB_CONTACT_METHED = 3;
    private View.OnClickListener listener;
    private Handler handler;

    public FAB_popuwindow(Context context, View.OnClickListener listener, Handler handler) {
        super(LayoutInflater.from(context).inflate(R.layout.fab_popuwindow, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.listener = listener;
        this.handler = handler;
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));//有背景才能点外部关闭
        View view = getContentView();
        view.findViewById(R.id.fab_phone_text).setOnClickListener(this);
        view.findViewById(R.id.fab_qq_text).setOnClickListener(this);
        view.findViewById(R.id.contact_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_phone_text:
                handler.obtainMessage(FAB_CONTACT_METHED, "phone").sendToTarget();
                break;
            case R.id.fab_qq_text:
                handler.obtainMessage(FAB_CONTACT_METHED, "qq").sendToTarget();
                break;
            case R.id.contact_image:
                listener.onClick(view);
                break;
        }
        dismiss();
    }

    //显示在锚点控件上方，右边缘对齐
    public void showUp(View anchor) {
        View view = getContentView();
        // Passing MeasureSpec.UNSPECIFIED as both specs lets the content take its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Right edges are aligned: an anchor at x 900 that is 120 wide, with a popup 300 wide,
        // gives x 720; y puts the popup's bottom at the anchor's top.
        int x = location[0] + anchor.getWidth() - view.getMeasuredWidth();
        int y = location[1] - view.getMeasuredHeight();
        // x is clamped to 0 when the popup is wider than the space left of the anchor's right
        // edge.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(x, 0), y);
    }
}
