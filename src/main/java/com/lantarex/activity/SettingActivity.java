/*
 * A settings screen that shows stored preferences, Taobao authorization and push state, and
 * changes them through confirmation dialogs. onCreate binds the views, builds an ApkUpdater with
 * this activity as its callback, fills the views in initState, and then asks the server for a
 * company name. Most toggles keep their state in SpUtils string keys: "tuisong" and "dingyue" hold
 * "true" or "". The logout dialog blanks "token", "user_id", "phonenum" and "tbuserid". The update
 * path is: "upversion" flag, confirm dialog type 2, storage permission request 100, downloadApk,
 * then the UpdateCallback methods, ending in installApk.
 */
package com.lantarex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.lantarex.MyApplication;
import com.lantarex.R;
import com.lantarex.bean.EventBean;
import com.lantarex.fragment.NewHomeFragment;
import com.lantarex.update.listener.UpdateCallback;
import com.lantarex.update.ApkUpdater;
import com.lantarex.utils.AuthUtils;
import com.lantarex.utils.CacheUtils;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.AppUtils;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.SpUtils;
import com.google.gson.Gson;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.lantarex.view.DownloadDialog;

/**
 * Settings screen. It reflects stored preferences, auth and push state in the checkboxes, and
 * receives APK download callbacks through UpdateCallback.
 */
public class SettingActivity extends BaseActivity implements UpdateCallback {
    /**
     * Each field below is injected by ButterKnife.bind in onCreate and is null before that call.
     */
    @BindView(R.id.setting_btimg_back)
    ImageView settingBtimgBack;
    @BindView(R.id.setting_btrl_jiesheng)
    RelativeLayout settingBtrlJiesheng;
    @BindView(R.id.Setting_checkbox_jieliu)
    CheckBox settingCheckboxJieliu;
    @BindView(R.id.setting_btrl_xiaoxitui)
    RelativeLayout settingBtrlXiaoxitui;
    @BindView(R.id.Setting_checkbox_tuisong)
    CheckBox settingCheckboxTuisong;
    @BindView(R.id.Setting_checkbox_baoliao)
    CheckBox settingCheckboxBaoliao;
    @BindView(R.id.setting_btrl_baoliao)
    RelativeLayout settingBtrlBaoliao;
    @BindView(R.id.setting_btrl_clear)
    RelativeLayout settingBtrlClear;
    @BindView(R.id.setting_btrl_yijian)
    RelativeLayout settingBtrlYijian;
    @BindView(R.id.setting_btrl_wenti)
    RelativeLayout settingBtrlWenti;
    @BindView(R.id.setting_btrl_hellpcenter)
    RelativeLayout settingBtrlHellpcenter;
    @BindView(R.id.seting_btrl_inspect)
    RelativeLayout setingBtrlInspect;
    @BindView(R.id.seting_btrl_pingjia)
    RelativeLayout setingBtrlPingjia;
    @BindView(R.id.seting_btrl_chakan)
    RelativeLayout setingBtrlChakan;
    @BindView(R.id.seeting_app_name)
    TextView seetingAppName;
    @BindView(R.id.setting_text_cache)
    TextView settingTextCache;
    @BindView(R.id.setting_bt_quit)
    Button settingBtQuit;
    @BindView(R.id.seeting_app_from)
    TextView seetingAppFrom;

    /**
     * Created in onCreate and used only by permissionCallback, so it exists before any download
     * can start.
     */
    private ApkUpdater updateManager;
    /**
     * Assigned only in showDownloadDialog; updateProgress, onDownloadError and installApk all
     * dereference it without a null check.
     */
    private DownloadDialog downloadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding has to come before initState, which writes to the bound checkboxes, button and
        // text views.
        ButterKnife.bind(this);
        updateManager = new ApkUpdater(this);
        initState();
        loadCompanyName();
    }

    /**
     * 加载版权
     */
    private void loadCompanyName() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Null when no user id is stored, so the request body may carry no usable id.
        String userid = SpUtils.getString(this, "user_id", null);
        hashMap.put("user_id", userid);
        OkHttpUtils.postString()
                .url(ApiUrls.findCompanyUrl)
                .content(new Gson().toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseCompanyName(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", "" + e.getMessage());
                    }

                    public void parseCompanyName(String response, int id) {
                        if (response != null) {
                            try {
                                // Rebuilds text that was decoded as Latin-1 from UTF-8 bytes. For
                                // example, "é" (UTF-8 bytes C3 A9) arrives as "Ã©"; its Latin-1
                                // bytes are C3 A9 again, which decode as UTF-8 to "é".
                                response = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("收益钱包返回数据", "" + response);
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // The payload is read as text and parsed a second time, so
                                    // result_data may be either a nested object or a JSON-encoded
                                    // string.
                                    String result = jsonObject.getString("result_data");
                                    JSONObject resultData = new JSONObject(result);
                                    String company_name = resultData.getString("company_name");
                                    // An empty name leaves the layout's default text. A missing
                                    // key throws JSONException instead, which is only logged.
                                    if (!company_name.equals("")) {
                                        seetingAppFrom.setText("©" + company_name);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void initState() {
        // This checkbox mirrors live authorization state, not a stored preference.
        if (AuthUtils.isAuthorized(this)) {
            settingCheckboxJieliu.setChecked(true);
        } else {
            settingCheckboxJieliu.setChecked(false);
        }
        // Only the exact string "true" counts as on; an absent key (default "") or any other value
        // unchecks.
        if (SpUtils.getString(this, "tuisong","").equals("true")){
            settingCheckboxTuisong.setChecked(true);
        } else {
            settingCheckboxTuisong.setChecked(false);
        }
        if (SpUtils.getString(this, "dingyue","").equals("true")){
            settingCheckboxBaoliao.setChecked(true);
        } else {
            settingCheckboxBaoliao.setChecked(false);
        }
        String token = SpUtils.getString(this, "token", "");
        // An empty or absent token means logged out, so the logout button is hidden. This is why
        // logout writes "" instead of removing the key.
        if (TextUtils.isEmpty(token)) {
            settingBtQuit.setVisibility(View.GONE);
        } else {
            settingBtQuit.setVisibility(View.VISIBLE);
        }
        // If the size cannot be computed, the error is logged and the text view keeps its layout
        // value.
        try {
            String totalCacheSize = CacheUtils.getTotalCacheSize(this);
            settingTextCache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化本地应用版本号
        try {
            String versionName = getVersionName();
            // A null versionName would be concatenated as the text "null".
            seetingAppName.setText("版本号v" + versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化 是否接收消息推送
        try {
           // Runs after the "tuisong" check above, so a non-empty application push state wins and
           // is written back. "on" stores "true"; any other non-empty value stores "". An empty or
           // null state leaves the stored value as it was.
           if (!TextUtils.isEmpty(MyApplication.getPushState())){
               if (MyApplication.getPushState().equals("on")){
                   SpUtils.putString(SettingActivity.this, "tuisong","true");
                   settingCheckboxTuisong.setChecked(true);
               }else {
                   SpUtils.putString(SettingActivity.this, "tuisong","");
                   settingCheckboxTuisong.setChecked(false);
               }
           }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.setting_btimg_back, R.id.setting_btrl_jiesheng,
            R.id.Setting_checkbox_jieliu, R.id.setting_btrl_xiaoxitui, R.id.Setting_checkbox_tuisong,
            R.id.setting_btrl_baoliao, R.id.Setting_checkbox_baoliao, R.id.setting_btrl_clear,
            R.id.setting_btrl_yijian, R.id.setting_btrl_wenti, R.id.setting_btrl_hellpcenter,
            R.id.seting_btrl_inspect, R.id.seting_btrl_pingjia, R.id.seting_btrl_chakan,
            R.id.setting_bt_quit})
    public void onViewClicked(View view) {
        // Each row and its checkbox share one handler. A click on a CheckBox has already flipped
        // its checked state, so each handler sets the state explicitly afterwards.
        switch (view.getId()) {
            case R.id.setting_btimg_back:
                finish();
                break;
            case R.id.setting_btrl_jiesheng:
            case R.id.Setting_checkbox_jieliu:
                showCancelAuthDialog();
                break;
            case R.id.setting_btrl_xiaoxitui:
            case R.id.Setting_checkbox_tuisong:
                toggleNotification();
                break;
            case R.id.setting_btrl_baoliao:
            case R.id.Setting_checkbox_baoliao:
                toggleSubscribe();
                break;
            case R.id.setting_btrl_clear:
                showConfirmDialog(1);
                break;
            case R.id.setting_btrl_yijian:
                startActivity(new Intent(this,BoundActivity.class).putExtra("string","yijian"));
                break;
            case R.id.setting_btrl_wenti:
                // The help page address is built from the shared domain plus a fixed path.
                String url = ApiUrls.shareDomain+"/soukeAppShare/h5service/html/help.html";
                startActivity(new Intent(this, ZHJTActivity.class)
                        .putExtra("zhjturl", url)
                        .putExtra("title", "帮助中心")
                );
                break;
            case R.id.setting_btrl_hellpcenter:
                startActivity(new Intent(this, ZHJTActivity.class)
                        .putExtra("zhjturl", ApiUrls.aboutPageUrl)
                        .putExtra("title", "关于我们")
                );
                break;
            case R.id.seting_btrl_inspect:
                // The update option is offered only when the stored "upversion" flag equals
                // exactly "you"; any other value, including the default "", shows the up-to-date
                // toast.
                String versionmsg = SpUtils.getString(this, "upversion", "");
                if (versionmsg.equals("you")) {
                    showConfirmDialog(2);
                } else {
                    Toast.makeText(this, "已是最新版本哦~~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.seting_btrl_pingjia:
                startActivity(new Intent(this, ZHJTActivity.class)
                        .putExtra("zhjturl", "http://a.app.qq.com/o/simple.jsp?pkgname=com.lantarex")
                        .putExtra("title", "用户评价")
                );
                break;
            case R.id.seting_btrl_chakan:
                startActivity(new Intent(this, ZHJTActivity.class)
                        .putExtra("zhjturl",ApiUrls.agreementPageUrl)
                        .putExtra("title", "用户服务协议")
                );
                break;
            case R.id.setting_bt_quit:
                showLogoutDialog();
                break;
        }
    }

    /**
     * type 1 clears the cache and type 2 starts an upgrade. Any other value gives a dialog with no
     * message whose confirm button does nothing.
     */
    private void showConfirmDialog(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        if (type==1){
            builder.setMessage("您确定要清理缓存？");
        }else if (type==2){
            // The target version name comes from "upversionname"; if that key is absent, the
            // sentence ends with an empty string.
            builder.setMessage("您确定要升级到"+SpUtils.getString(this,"upversionname",""));
        }
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type==1){
                    CacheUtils.clearAllCache(SettingActivity.this);
                    Toast.makeText(SettingActivity.this, "清空缓存成功", Toast.LENGTH_SHORT).show();
                    try {
                        // The size is read again after clearing, so the label shows what is left
                        // rather than the old total.
                        String totalCacheautoSize = CacheUtils.getTotalCacheSize(SettingActivity.this);
                        settingTextCache.setText(totalCacheautoSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else if (type==2){
                    // Request code 100 must match the case labels in permissionCallback, or
                    // neither the download nor the denial toast happens.
                    AndPermission.with(SettingActivity.this).requestCode(100)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
                            .callback(permissionCallback)
                            .start();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Only request code 100 is handled; results for any other code are ignored.
            switch (requestCode) {
                case 100:
                    // Uses the application context and the static download URL held by
                    // NewHomeFragment. The URL is read at grant time, so it must already be set by
                    // then.
                    updateManager.downloadApk(MyApplication.getAppContext(), NewHomeFragment.downloadUrl);
                    break;
            }
        }
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    Toast.makeText(SettingActivity.this, "没有给予权限哦~去设置吧~", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * 获取当前应用的版本号
     * @return 版本名
     * @throws PackageManager.NameNotFoundException
     */
    private String getVersionName() throws PackageManager.NameNotFoundException {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

    /**
     * 显示退出账户的提示框
     */
    private void showLogoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage("您确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The keys are blanked, not removed; readers such as initState treat "" the same
                // as absent.
                SpUtils.putString(SettingActivity.this, "token", "");
                SpUtils.putString(SettingActivity.this, "user_id", "");
                SpUtils.putString(SettingActivity.this,"phonenum","");
                SpUtils.putString(SettingActivity.this, "tbuserid", "");
                // Subscribers to EventBean can react to the "tuichu" event, for example to refresh
                // their logged-in views.
                EventBus.getDefault().post(new EventBean("tuichu"));
                //关闭当前页面
                finish();
                //退出登录淘宝
                AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i) {
                    }

                    @Override
                    public void onFailure(int i, String s) {
                    }
                });
            }
        });
        // AlertDialog buttons dismiss the dialog on their own, so the empty listener simply closes
        // it.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }
    //<editor-fold desc="授权管理">
    private void showCancelAuthDialog() {
        // When authorized, a confirmation is shown first; otherwise tapping starts authorization
        // directly.
        if (AuthUtils.isAuthorized(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage("您确定要取消淘宝授权吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logoutTaobao();
                    // The logout is asynchronous, so this reads authorization state as it is right
                    // after the call, which may not yet reflect the logout.
                    settingCheckboxJieliu.setChecked(AuthUtils.isAuthorized(SettingActivity.this));
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The checkbox click has already unchecked the box, so cancelling puts the
                    // check back to match the unchanged authorization.
                    settingCheckboxJieliu.setChecked(true);
                }
            });

            builder.show();
        } else {
            AuthUtils.requestAuthorization(this);
            // Reflects the state immediately after requesting authorization; a flow that finishes
            // later is not picked up until initState runs again.
            settingCheckboxJieliu.setChecked(AuthUtils.isAuthorized(this));
        }
    }

    private void logoutTaobao() {
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int i) {
                // "tbuserid" is cleared only on success; on failure the stored id stays.
                SpUtils.putString(SettingActivity.this, "tbuserid", "");
            }

            @Override
            public void onFailure(int i, String s) {
            }
        });
    }
    //</editor-fold>

    private void toggleNotification() {
        // Turning push off asks for confirmation, while turning it on happens immediately.
        if (SpUtils.getString(this, "tuisong","").equals("true")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle("温馨提示");
            builder.setMessage("关闭通知后,将不会收到最新上线的超值优惠券");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SpUtils.putString(SettingActivity.this, "tuisong", "");
                    settingCheckboxTuisong.setChecked(false);
                    MyApplication.disablePush();
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling restores both the stored flag and the check mark, because the
                    // checkbox click already toggled it off.
                    SpUtils.putString(SettingActivity.this, "tuisong", "true");
                    settingCheckboxTuisong.setChecked(true);
                }
            });
            builder.show();
        } else {
            // Push is enabled before the flag is stored, keeping the application state and the
            // "tuisong" preference in step.
            MyApplication.enablePush();
            SpUtils.putString(SettingActivity.this, "tuisong", "true");
            settingCheckboxTuisong.setChecked(true);
        }
    }

    private void toggleSubscribe() {
        // Flips "dingyue" between "true" and "" with no dialog and no server call; the change is
        // only local.
        if (SpUtils.getString(SettingActivity.this, "dingyue","").equals("true")){
            SpUtils.putString(SettingActivity.this, "dingyue", "");
            settingCheckboxBaoliao.setChecked(false);
        }else {
            settingCheckboxBaoliao.setChecked(true);
            SpUtils.putString(SettingActivity.this, "dingyue", "true");
        }
    }

    @Override
    public void showDownloadDialog(String s) {
        // A new dialog is built on every call but not shown here. It stays hidden until the first
        // updateProgress call and is indeterminate until then.
        downloadDialog = new DownloadDialog(SettingActivity.this);
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setTitle("正在下载");
        downloadDialog.setCustomTitle(LayoutInflater.from(SettingActivity.this).inflate(R.layout.title_dialog, null));
        downloadDialog.setMessage("正在下载");
        downloadDialog.setIndeterminate(true);
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(false);
        downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Toast.makeText(SettingActivity.this, "正在下载~请勿乱按~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Relies on showDownloadDialog having created downloadDialog first. The max is fixed at 100, so
     * i is read as a percentage, e.g. 42 fills 42 of 100 steps.
     */
    @Override
    public void updateProgress(int i) {
        // Showing on each progress call means the first update makes the dialog visible; later
        // calls leave it on screen.
        downloadDialog.show();
        // Switches from the spinner style to a real bar once a percentage arrives.
        downloadDialog.setIndeterminate(false);
        downloadDialog.setMax(100);
        downloadDialog.setProgress(i);
    }

    @Override
    public void onDownloadError(String s) {
        // Closes the progress dialog before reporting the message s from the updater.
        downloadDialog.dismiss();
        Toast.makeText(SettingActivity.this, s, Toast.LENGTH_SHORT).show();
    }

    //<editor-fold desc="安装APP">
    @Override
    public void installApk(File file) {
        try {
            // The authority must match the FileProvider declared in the app manifest, or
            // getUriForFile throws and the install is skipped with only a log entry.
            String authority = getApplicationContext().getPackageName() + ".fileProvider";
            Uri apkUri = FileProvider.getUriForFile(MyApplication.getAppContext(), authority, file);
            // 通过Intent安装APK文件
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            // The dialog is dismissed before leaving, since the process ends a moment later.
            downloadDialog.dismiss();
            startActivity(i);
            // Ends this app's process right after handing the APK to the installer; nothing after
            // this line runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
