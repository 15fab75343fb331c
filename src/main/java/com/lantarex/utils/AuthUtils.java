package com.lantarex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

/**
 * The account checks that guard the app's pages: signed in to the app, Taobao authorization and
 * account activation.
 */
public class AuthUtils {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TAOBAO_USER = "tbuserid";
    private static final String KEY_PHONE = "phonenum";

    /** No app sign-in: no token is stored (logout stores ""). */
    public static boolean isNotLoggedIn(Context context) {
        return TextUtils.isEmpty(SpUtils.getString(context, KEY_TOKEN, ""));
    }

    /** Taobao authorization was given: a Taobao user id is stored. */
    public static boolean isAuthorized(Context context) {
        return !TextUtils.isEmpty(SpUtils.getString(context, KEY_TAOBAO_USER, ""));
    }

    /**
     * Starts the Taobao sign-in. On success the id that the sign-in answers is stored as the
     * Taobao user id; on failure the user is told why.
     */
    public static void requestAuthorization(Context context) {
        final Context appContext = context.getApplicationContext();
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int result) {
                SpUtils.putString(appContext, KEY_TAOBAO_USER, String.valueOf(result));
                Toast.makeText(appContext, "淘宝授权成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.log("淘宝授权失败", code + " " + msg);
                Toast.makeText(appContext, "淘宝授权失败" + (TextUtils.isEmpty(msg) ? "" : "：" + msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The account is activated when it has a bound phone number. */
    public static boolean isActivated(Context context) {
        return !TextUtils.isEmpty(SpUtils.getString(context, KEY_PHONE, ""));
    }

    /** Tells the user that the account must be activated (a phone bound) first. */
    public static void showActivateDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setMessage("您的账号尚未激活，请先绑定手机号激活账号")
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
