// Stand-in for the consent-dialog library, which no registry serves: a plain dialog whose agree
// button records consent in SharedPreferences and whose exit button closes the activity.
package com.zy.privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class PrivacyAdapter {
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";
    private static PrivacyAdapter instance;

    public static PrivacyAdapter instance() {
        if (instance == null) {
            instance = new PrivacyAdapter();
        }
        return instance;
    }

    public boolean isCheckPrivacy(Activity activity) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
    }

    public void showPrivacy(final Activity activity, final IPrivacyDialogDelegate delegate) {
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setMessage("请阅读并同意用户协议与隐私政策后继续使用。")
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                            .putBoolean(KEY_AGREED, true).commit();
                    delegate.onAgreeButtonClicked();
                })
                .setNegativeButton("退出", (dialog, which) -> {
                    delegate.onExitButtonClicked();
                    activity.finish();
                })
                .show();
    }
}
