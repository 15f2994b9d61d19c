/*
 * Builds an AlertDialog with no builder content and, once it is shown, replaces its window content
 * with a custom layout at the caller's width in pixels. A touch outside the dialog does not close
 * it.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.jczp.R;

public class ConfirmDialogHelper {

    //确认框：确定关闭并发送 what 给 handler，取消只关闭
    public static void showDialog(Context context, String title, String content, String sureText, String cancelText,
                                  final Handler handler, final int what, int width) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = width;
        window.setAttributes(wlp);
        // Transparent, so only the custom layout's own background is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_dialog, null);
        // Set after show(): AlertDialog installs its own content the first time it is shown, which
        // would replace a view set earlier.
        window.setContentView(view);
        ((TextView) view.findViewById(R.id.layout_dynamicDialog_content))
                .setText(title.equals("") ? content : title + "\n" + content);
        TextView sure = (TextView) view.findViewById(R.id.layout_dynamicDialog_sure);
        sure.setText(sureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handler.sendEmptyMessage(what);
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.layout_dynamicDialog_cancel);
        cancel.setText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
