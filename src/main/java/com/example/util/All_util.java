/*
 * Handles a permission that was refused for good. It asks through MyShowDialog.chooseDialog
 * whether to open settings, and confirming opens this app's details page in system settings.
 */
package com.example.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.example.interfaces.SureAndCancelInterface;

import java.util.List;

public class All_util {

    //权限被永久拒绝时，提示去设置界面打开
    public static void showSettingDialog(final Context context, List<String> permissions) {
        MyShowDialog.chooseDialog(context, "权限被拒绝，无法使用该功能，是否去设置中打开？",
                new SureAndCancelInterface() {
                    @Override
                    public void returnSure(AlertDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    }

                    @Override
                    public void returnCancel(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                });
    }
}
