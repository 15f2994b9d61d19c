/*
 * Shows one dialog at a time, kept in a static field, for choosing time slots. Each map in the
 * data gives a date heading, a String[] of labels and an int[] select_flag holding 0 or 1 for each
 * label. Clicks flip the flags inside those arrays, so the list itself records the choices, and
 * the confirm button sends that same list to the handler under what. The dialog stays open after
 * confirming until the caller runs dismiss(), which also clears the static field.
 */
package com.example.jczp.post.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.jczp.R;
import com.example.ui.Welfare_layout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择工作时间的弹框：每个日期一组标签，点击切换选中，确定后把数据发回 handler
 */
public class Post_dialog {

    private static Dialog dialog;//当前显示的弹框

    public static void showDialog(Context context, List<Map<String, Object>> data, final Handler handler, final int what, int width) {
        // Closes any dialog still open, so the static field only ever tracks the latest one.
        dismiss();
        final List<Map<String, Object>> list = data != null ? data : new ArrayList<Map<String, Object>>();//数据未加载时按空处理
        dialog = new Dialog(context, R.style.MyDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.post_dialog, null);
        dialog.setContentView(view);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.post_dialog_content);
        for (Map<String, Object> m : list) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.post_dialog_item, content, false);
            ((TextView) itemView.findViewById(R.id.post_dialog_date)).setText(String.valueOf(m.get("label_category")));
            Welfare_layout labelLayout = (Welfare_layout) itemView.findViewById(R.id.post_dialog_time_layout);
            // select_flag must be at least as long as this array, since refresh and the click
            // handler index it once per label.
            String[] labels = (String[]) m.get("label_content");
            for (int j = 0; j < labels.length; j++) {
                TextView label = new TextView(context);
                // 8 dp converted to pixels: at density 3 this is 24 px sideways and 12 px top and
                // bottom.
                int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
                label.setPadding(pad, pad / 2, pad, pad / 2);
                label.setText(labels[j]);
                labelLayout.addView(label);
            }
            refresh(labelLayout, (int[]) m.get("select_flag"));
            addClick(labelLayout, m);
            content.addView(itemView);
        }
        view.findViewById(R.id.post_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.obtainMessage(what, list).sendToTarget();//由界面判断后调用 dismiss()
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        // Set after show(), overriding the style's width with the caller's pixel value.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = width;
        window.setAttributes(wlp);
    }

    //点击切换选中；非多选时清除同组其他选中
    private static void addClick(final Welfare_layout labelLayout, final Map<String, Object> m) {
        for (int j = 0; j < labelLayout.getChildCount(); j++) {
            final int index = j;
            labelLayout.getChildAt(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read from the map on each click, so the change lands in the same array the
                    // confirm button sends.
                    int[] flag = (int[]) m.get("select_flag");
                    int newFlag = flag[index] == 1 ? 0 : 1;
                    // Any value other than Integer 1, absent included, means single choice: with
                    // flags [1,0,0], tapping label 2 clears all and yields [0,0,1], and tapping it
                    // again yields [0,0,0]. In multi choice the same first tap gives [1,0,1].
                    if (newFlag == 1 && !Integer.valueOf(1).equals(m.get("multi_select_flag"))) {
                        for (int k = 0; k < flag.length; k++)
                            flag[k] = 0;
                    }
                    flag[index] = newFlag;
                    refresh(labelLayout, flag);
                }
            });
        }
    }

    //按 select_flag 设置标签样式
    private static void refresh(Welfare_layout labelLayout, int[] flag) {
        for (int j = 0; j < labelLayout.getChildCount(); j++) {
            TextView label = (TextView) labelLayout.getChildAt(j);
            boolean selected = flag[j] == 1;
            label.setBackgroundResource(selected ? R.drawable.select_1 : R.drawable.select_2);
            label.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        }
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = null;
    }
}
