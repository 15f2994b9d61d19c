/*
 * Builds and shows modal pop-up dialogs, then hands each dialog to a caller-supplied callback that
 * decides what happens next. Four methods make the same centred alert: its width is 70% of the
 * screen and its background is transparent. Two of them use a bundled layout, and two take a
 * layout and view ids from the caller. A hint dialog has one confirm control, and a choice dialog
 * has confirm and cancel controls. The last method opens a full-width plain Dialog that slides up
 * from the bottom. No method dismisses its dialog, so closing it is always up to the callback.
 */
package com.example.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.interfaces.BottomDialogInterface;
import com.example.interfaces.SureAndCancelInterface;
import com.example.interfaces.SureInterface;
import com.example.jczp.R;

public class MyShowDialog {

    //提示一个值的弹窗,点击确定时回调返回AlertDialog
    public static void hintDialogLayout(Context context, int layout, int idContent, int idSure, String content, SureInterface sureInterface){
        // The window is set up only after show(), so the custom content view replaces the default
        // alert layout and is not overwritten when the dialog is first shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);//点击dialog以外区域,dialog不消失
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // This truncates toward zero, so a display 1080 pixels wide gives a dialog 756 pixels
        // wide.
        wlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.7);
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflating with a null parent means the root element's own layout width and height are
        // ignored, so the window attributes set above control the size.
        View view = LayoutInflater.from(context).inflate(layout,null);
        window.setContentView(view);
        // Both idContent and idSure must exist in the given layout, or findViewById returns null
        // and the next call throws.
        TextView layout_dynamicDialog_content = (TextView) view.findViewById(idContent);
        layout_dynamicDialog_content.setText(content);
        TextView layout_dynamicDialog_onlySure = (TextView) view.findViewById(idSure);
        layout_dynamicDialog_onlySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click only passes the still-open dialog to the callback, so the callback is
                // responsible for dismissing it.
                sureInterface.returnSure(alertDialog);
            }
        });

    }

    //提示一个值的弹窗,点击确定时回调返回AlertDialog
    public static void hintDialog(Context context, String content, SureInterface sureInterface){
        // This is the same sequence as hintDialogLayout, but it uses the bundled hint layout and
        // its fixed ids instead of caller-supplied ones.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);//点击dialog以外区域,dialog不消失
        alertDialog.show();
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.7);
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_hint_dialog,null);
        window.setContentView(view);
        TextView layout_dynamicDialog_content = (TextView) view.findViewById(R.id.layout_dynamicDialog_content);
        layout_dynamicDialog_content.setText(content);
        TextView layout_dynamicDialog_onlySure = (TextView) view.findViewById(R.id.layout_dynamicDialog_onlySure);
        layout_dynamicDialog_onlySure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sureInterface.returnSure(alertDialog);
            }
        });

    }

    //选择类型的弹窗
    public static void chooseDialogLayout(Context context, int layout, int idContent, int idSure, int idCancel, String content, SureAndCancelInterface myInterface) {
        // This follows the same show-then-configure order, and the width is again 70% of the
        // screen width.
        final AlertDialog customDialog = new AlertDialog.Builder(context).create();
        customDialog.setCanceledOnTouchOutside(false);//点击dialog以外区域,dialog不消失
        customDialog.show();
        Window window = customDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.7);
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(layout,null);
        window.setContentView(view);
        TextView layout_dynamicDialog_content = (TextView) view.findViewById(idContent);
        layout_dynamicDialog_content.setText(content);

        // Each button passes the same dialog to a different callback method, so the caller can
        // tell confirm from cancel and close the dialog in either case.
        TextView layout_dynamicDialog_sure = (TextView) view.findViewById(idSure);
        layout_dynamicDialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterface.returnSure(customDialog);
            }
        });
        // idCancel must also be present in the layout, or the listener cannot be attached.
        TextView layout_dynamicDialog_cancel = (TextView) view.findViewById(idCancel);
        layout_dynamicDialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterface.returnCancel(customDialog);
            }
        });

    }

    //选择类型的弹窗
    public static void chooseDialog(Context context, String content, SureAndCancelInterface myInterface) {
        // This repeats chooseDialogLayout using the bundled choice layout and its fixed ids.
        final AlertDialog customDialog = new AlertDialog.Builder(context).create();
        customDialog.setCanceledOnTouchOutside(false);//点击dialog以外区域,dialog不消失
        customDialog.show();
        Window window = customDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.7);
        window.setAttributes(wlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.layout_choose_dialog,null);
        window.setContentView(view);
        TextView layout_dynamicDialog_content = (TextView) view.findViewById(R.id.layout_dynamicDialog_content);
        layout_dynamicDialog_content.setText(content);

        TextView layout_dynamicDialog_sure = (TextView) view.findViewById(R.id.layout_dynamicDialog_sure);
        layout_dynamicDialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterface.returnSure(customDialog);
            }
        });
        TextView layout_dynamicDialog_cancel = (TextView) view.findViewById(R.id.layout_dynamicDialog_cancel);
        layout_dynamicDialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myInterface.returnCancel(customDialog);
            }
        });

    }

    /**
     * 从底部开始向上弹出一个dialog
     * @param isWrap true自适应高度;若false则高度为450dp
     */
    public static void getVariableDialogFromBottom(Context context, int layout, boolean isWrap, BottomDialogInterface bottomInterface) {
        //创建dialog
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        //获取自定义dialog的布局
        View view = LayoutInflater.from(context).inflate(layout, null);
        // A plain Dialog takes its content before show(), unlike the alert dialogs above, which
        // replace their window content afterwards.
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);//点击dialog以外区域,dialog不消失
        // The animation and layout attributes are applied to the window after it has been shown.
        dialog.show();
        //加载底部出现动画
        dialog.getWindow().setWindowAnimations(R.style.AnimBottom);

        //获取对话框布局的LayoutParams对象
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        //设置产生的效果在底部
        wlp.gravity = Gravity.BOTTOM;
        // The dialog fills the full width and is pinned to the bottom edge by the gravity set
        // above.
        wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (isWrap) {//自适应高度
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {//取450dp高度
            // The fixed height of 450dp is converted to pixels using this context's display
            // density.
            wlp.height = DensityUtil.dp2px(context, 450);
        }
        // Clearing the decor view's padding lets the content reach the edges of the window instead
        // of sitting inside a default inset.
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        //设置对话框布局的LayoutParams对象
        dialog.getWindow().setAttributes(wlp);

        // The callback runs last, once the window is fully configured, and gets the inflated view
        // so it can look up and wire the layout's widgets and dismiss the dialog itself.
        bottomInterface.getLayout(view, dialog);
    }

}
