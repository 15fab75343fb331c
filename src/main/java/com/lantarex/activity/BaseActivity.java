/*
 * Abstract base for the app's screens that adds clipboard token lookup, WeChat sharing, trade SDK
 * pages and server-driven pop-ups. onCreate registers the screen with MyApplication, makes the
 * shared WeChat handle and pre-builds the share views. Each onResume reads the clipboard and cuts
 * a token marked by €, ￥ or #. parseTaoKouLing posts that token, and its reply shows either a
 * share sheet or a no-shop dialog named from the same text. Link conversion runs as a chain:
 * fetchItemDetail, then recordBrowseHistory, then generateTaokeLink, then showTaobaoPage or
 * openItemDetail. Callbacks share fields such as taoKeDialogData, taoKouLingInfo, shareType,
 * shopName and progressDialog.
 */
package com.lantarex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lantarex.MyApplication;
import com.lantarex.R;
import com.lantarex.bean.EventBean;
import com.lantarex.bean.TaoKeDialogBean;
import com.lantarex.bean.TaoKouLing;
import com.lantarex.diyprogress.LoadingDialog;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.AuthUtils;
import com.lantarex.utils.SpUtils;
import com.lantarex.utils.StatusBarUtils;
import com.lantarex.utils.MoneyUtils;
import com.lantarex.wxapi.WxBitmapUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit onClick for the share dialog buttons. A subclass that overrides onClick
 * without calling super no longer handles share_zhuan_copy and share_zhuan_back.
 */
public abstract class BaseActivity extends AutoLayoutActivity implements View.OnClickListener{
    // IWXAPI 是第三方app和微信通信的openapi接口
    private static IWXAPI wxApi;
    //微信分享类型 0  分享好友    1 分享朋友圈
    private int wxScene = SendMessageToWX.Req.WXSceneSession;
    //自定义分享View
    private View shareView;
    //商品小图标题文字
    private TextView shareShopTitle;
    private ImageView shareShopIcon;
    //分享到聊天框
    private Dialog shareDialog = null;
    private AlertDialog.Builder alertDialogBuilder = null;
    /**
     * Last token cut from the clipboard in onResume, public so subclasses can read it. It keeps
     * its previous value when the clipboard text has no marker.
     */
    public String token;
    /**
     * Clipboard service, fetched again in onResume, showShareDialog and onClick. parseTaoKouLing's
     * callback and the no-shop cancel button use whichever instance was stored last.
     */
    private ClipboardManager manager;
    /**
     * Set on every onResume that finds plain text, either to the text between 【 and 】 or to the
     * whole text. showNoShopDialog displays it and passes it to the search screen.
     */
    private String shopName;
    /**
     * Filled only from a 200 reply in showTaoKouLingDialog. The copy button reads its share text.
     */
    private TaoKouLing taoKouLingInfo;
    /**
     * Overwritten by every parsed reply in parseTaoKouLing, including non-200 ones.
     * showShareDialog's convert listener and its row tap read it when they run, not when the
     * dialog is requested.
     */
    private TaoKeDialogBean taoKeDialogData;
    /**
     * Package-private so ActivityDialogListener can store a dialog here. Nothing in this class
     * reads it.
     */
    DialogFragment dialogFragment;
    private ImageView shareImageView;
    /**
     * Shared across calls. Each showTaobao* call puts or overwrites the taokeAppkey entry and
     * passes this same map both inside taokeParams and as a separate argument.
     */
    public Map<String, String> extraParams = new HashMap<String, String>();
    private AlibcShowParams showParams;
    private AlibcTaokeParams taokeParams;
    /**
     * A copy of shareImageView's drawing cache, taken when the copy button is tapped. The share
     * method it goes to recycles it.
     */
    private Bitmap shareBitmap;
    //1 分享图片到微信好友  2 分享图片到朋友圈
    private int shareType;
    private TextView shareContentView;
    private Gson gson = new Gson();
    /**
     * Page opened by the last showTaobao* call. showTaobaoDetail leaves it unchanged for an empty
     * itemId, so the previously built page is passed to the SDK again.
     */
    private AlibcBasePage basePage;
    /**
     * Single loading dialog. showLoading replaces it, and hideLoading dismisses it but keeps the
     * reference.
     */
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉这个ActivityTitle
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // This goes through the overridden getResources below, so the colour is read with the
        // default configuration.
        StatusBarUtils.setColor(BaseActivity.this, getResources().getColor(R.color.zhudiaocolor));

        // Paired with removeActivity in onDestroy.
        MyApplication.getInstance().addActivity(this);
        //初始化微信IWXAPI类
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        // Builds the share views once per activity; parseTaoKouLing and showTaoKouLingDialog write
        // into them later.
        initShareView();
    }


    /**
     * Inflates the same layout showShareDialog uses, with no parent. parseTaoKouLing writes the
     * picture and text into these views. Their clicks go to onClick, which has no case for these
     * two ids. It also builds shareDialog, the share-token dialog that showTaoKouLingDialog fills
     * and shows; its two buttons go to onClick.
     */
    public void initShareView() {
        shareView = LayoutInflater.from(this).inflate(R.layout.jianting_layout, null);
        shareShopIcon = shareView.findViewById(R.id.share_shop_icon);
        shareShopTitle = shareView.findViewById(R.id.share_shop_title);
        shareShopIcon.setOnClickListener(this);
        shareShopTitle.setOnClickListener(this);

        View shareZhuanView = LayoutInflater.from(this).inflate(R.layout.share_zhuan_dialog, null);
        shareContentView = shareZhuanView.findViewById(R.id.share_zhuan_content);
        shareImageView = shareZhuanView.findViewById(R.id.share_zhuan_image);
        shareZhuanView.findViewById(R.id.share_zhuan_copy).setOnClickListener(this);
        shareZhuanView.findViewById(R.id.share_zhuan_back).setOnClickListener(this);
        // shareDialog is created once here and reused. Each 200 reply in showTaoKouLingDialog only
        // updates its two views and calls show.
        alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(shareZhuanView);
        shareDialog = alertDialogBuilder.create();
    }

    /**
     * Creates a fresh dialog on every call, closing any earlier one that it replaces.
     */
    public void showLoading() {
        // Without this, a second call would drop the only reference to a dialog that is still
        // showing.
        if (progressDialog != null) {
            hideLoading();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.show();
    }

    /**
     * Same replace-then-show steps as showLoading, but the new dialog displays message.
     */
    public void showLoadingWithMessage(String message) {
        if (progressDialog != null) {
            hideLoading();
        }
        progressDialog = new LoadingDialog(this);
        progressDialog.show(message);
    }

    /**
     * Needs a previous showLoading, since progressDialog starts null. The field is not cleared, so
     * later calls dismiss the same dialog again.
     */
    public void hideLoading() {
        progressDialog.dismiss();
    }

    /**
     * Handles the share dialog buttons. share_zhuan_copy needs taoKouLingInfo set, which happens
     * after a 200 reply in showTaoKouLingDialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_zhuan_copy:
                // The share text goes to the clipboard before the picture is sent, so the user can
                // paste it next to the image.
                manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setText(taoKouLingInfo.getResult_share_context());
                // The drawing cache must be on to read the rendered image. createBitmap copies it,
                // so the copy stays valid after the cache is turned off below.
                shareImageView.setDrawingCacheEnabled(true);
                shareBitmap = Bitmap.createBitmap(shareImageView.getDrawingCache());
                // shareType was saved by showTaoKouLingDialog: 1 sends to a friend and 2 to the
                // timeline. Any other value sends nothing but still copies the text and closes the
                // dialog.
                if (shareType == 1) {
                    shareImage(shareBitmap);
                } else if (shareType == 2) {
                    shareImageToTimeline(shareBitmap);
                }
                shareImageView.setDrawingCacheEnabled(false);
                shareDialog.dismiss();
                break;
            case R.id.share_zhuan_back:
                shareDialog.dismiss();
                break;
        }
    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup through this activity, including the colour read in
        // onCreate. The returned Resources are reset to a default Configuration each time.
        Resources res = super.getResources();
        //字体大小不随系统设置改变
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * Opens an item's detail page natively through the trade SDK, with app key, pid and adzone id
     * attached to the promotion parameters.
     */
    public void showTaobaoDetail(String itemId) {
        if (!TextUtils.isEmpty(itemId)) {
            // 详情页
            basePage = new AlibcDetailPage(itemId);
        }
        // OpenType.Native with false is shared by both showTaobao* methods.
        showParams = new AlibcShowParams(OpenType.Native, false);
        // 配置taokeAppKey
        extraParams.put("taokeAppkey", ApiUrls.appKey);
        taokeParams = new AlibcTaokeParams();
        taokeParams.extraParams = extraParams;
        taokeParams.setPid(ApiUrls.adPid);
        taokeParams.setAdzoneid(ApiUrls.adzoneId);
        AlibcTrade.show(this, null, null, null, basePage, showParams,
                taokeParams, extraParams,
                new TradeResultCallback());
    }

    /**
     * 打开淘宝页面，itemId 为空时打开订单页
     * @param itemId
     */
    public void showTaobaoPage(String itemId, int type) {

        // Unlike showTaobaoDetail, itemId here is handed to AlibcPage as a URL (generateTaokeLink
        // passes the converted link), and no adzone id is set. type is only used for the orders
        // page.
        if (!TextUtils.isEmpty(itemId)) {
            // 详情页
            basePage = new AlibcPage(itemId);
        } else {
            // 订单页
            basePage = new AlibcMyOrdersPage(type, true);
        }
        showParams = new AlibcShowParams(OpenType.Native, false);
        // 配置taokeAppKey
        extraParams.put("taokeAppkey", ApiUrls.appKey);
        taokeParams = new AlibcTaokeParams();
        taokeParams.extraParams = extraParams;
        taokeParams.setPid(ApiUrls.adPid);
        AlibcTrade.show(this, null, null, null, basePage, showParams,
                taokeParams, extraParams,
                new TradeResultCallback());
    }

    /**
     * 分享文字和链接到微信 好友
     *
     * @param webUrl
     * @param title
     * @param content
     */
    public void shareWebpage(String webUrl, String title, String content) {
        // Builds a web-page message with the app icon scaled to 150×150 as its thumbnail, and
        // sends it to the wxScene target.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

        wxMediaMessage.title = title;
        wxMediaMessage.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_app);
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        // The full-size icon is no longer needed once the scaled copy exists.
        thumb.recycle();

        wxMediaMessage.thumbData = WxBitmapUtils.bmpToByteArray(scaledThumb, true);

        //请求微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //参数transaction唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = wxScene;

        wxApi.sendReq(req);
    }

    /**
     * Uses the caller's thumb, scaled to 150×150 and compressed with 35, instead of the app icon
     * used by shareWebpage.
     */
    public void shareWebpageWithThumb(String webUrl, String title, String content, Bitmap thumb) {
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = title;
        wxMediaMessage.description = content;
        Bitmap thumbDef = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_app);
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumbDef.recycle();
        wxMediaMessage.thumbData = WxBitmapUtils.compressToByteArray(scaledThumb, 35);
        //请求微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //参数transaction唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = wxScene;
        wxApi.sendReq(req);
        // Marks a share as sent. onResume reports only when this key holds "4", and a 200 reply
        // from reportShareState clears it.
        SpUtils.putString(BaseActivity.this, "recordweixinstate", "1");
    }

    /**
     * 分享文字和链接到微信 朋友圈
     *
     * @param webUrl
     * @param title
     * @param content
     */
    public void shareWebpageToTimeline(String webUrl, String title, String content) {
        // Same message as shareWebpage, but always sent to the timeline whatever wxScene holds.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = webUrl;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);

        wxMediaMessage.title = title;
        wxMediaMessage.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_app);
        Bitmap scaledThumb = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        wxMediaMessage.thumbData = WxBitmapUtils.bmpToByteArray(scaledThumb, true);

        //请求微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //参数transaction唯一标识一个请求
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信朋友
     *
     * @param bitmap
     */
    public void shareImage(Bitmap bitmap) {
        // Sends the whole bitmap as an image message to the wxScene target, with a 150×150
        // thumbnail compressed with 35.
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;

        Bitmap scaledThumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        //位图回收
        bitmap.recycle();

        wxMediaMessage.thumbData = WxBitmapUtils.compressToByteArray(scaledThumb, 35);
        //请求微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //参数transaction唯一标识一个请求
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = wxScene;

        wxApi.sendReq(req);
    }

    /**
     * 分享图片到微信朋友圈
     *
     * @param bitmap
     */
    public void shareImageToTimeline(Bitmap bitmap) {
        // Same as shareImage, but always sent to the timeline.
        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;

        Bitmap scaledThumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);

        //位图回收
        bitmap.recycle();

        wxMediaMessage.thumbData = WxBitmapUtils.compressToByteArray(scaledThumb, 35);
        //请求微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        //参数transaction唯一标识一个请求
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }


    /**
     * Appends the current milliseconds to type: "img" at 12345 ms gives "img12345". A null type
     * gives just "12345". Two calls in the same millisecond with the same type produce equal ids.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Draws view into a new RGB_565 bitmap of its current size, which has no alpha channel. A view
     * not yet laid out has width or height 0, and createBitmap rejects that.
     */
    public Bitmap captureView(View view) {
        Bitmap captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(captureBitmap);
        view.draw(canvas);
        return captureBitmap;
    }

    /**
     * 判断微信是否安装
     *
     * @param context
     * @return
     */
    public static boolean isWeixinInstalled(Context context) {
        // Asks the SDK handle first. If it says no, scans every installed package for the WeChat
        // package name, ignoring case. Needs wxApi, so it works only after some BaseActivity has
        // run onCreate.
        boolean flag = false;

        if (wxApi.isWXAppInstalled()) {
            flag = true;
        } else {
            final PackageManager packageManager = context.getPackageManager();
            // 获取所有已安装程序的包信息
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Bottom sheet for a 200 token lookup, dimmed at 0.3. Its content comes from taoKeDialogData
     * as it stands when NiceDialog builds the view.
     */
    public void showShareDialog() {
        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        NiceDialog.init()
                .setLayoutId(R.layout.jianting_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // Fills the sheet's own copy of the layout, separate from the detached
                        // shareView that parseTaoKouLing also fills.
                        holder.setText(R.id.share_shop_title, taoKeDialogData.getResult_share_context());
                        Glide.with(BaseActivity.this).load(taoKeDialogData.getResult_share_pic()).into((ImageView) holder.getView(R.id.share_shop_icon));

                        holder.setOnClickListener(R.id.share_dismiss, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Tapping the item row opens the share URL in the in-app web view and then
                        // closes the sheet.
                        holder.setOnClickListener(R.id.share_shop_ll, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openItemDetail(taoKeDialogData.getResult_share_url());
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setShowBottom(true)
                .show(getSupportFragmentManager());
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen. Only plain-text clips are read, and only their first
        // item.
        super.onResume();

        manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager.hasPrimaryClip() && manager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {

            ClipData.Item item = manager.getPrimaryClip().getItemAt(0);

            if (item.getText() != null) {
                String copyMessage = item.getText().toString();
                // Markers are tried in order: €, then ￥, then #. The first one present wins.
                // "a€XYZ€b" splits into "a", "XYZ", "b", and the token is "XYZ". "abc€" splits
                // into one piece and is skipped. "a€€b" gives an empty token, which is still sent.
                if (copyMessage.contains("€")) {
                    String[] tokenBegin = copyMessage.split("€");
                    if (tokenBegin.length > 1) {
                        String[] tokenMess = tokenBegin[1].split("€");
                        LogUtils.log("包含€字符的截取", Arrays.toString(tokenMess));
                        token = tokenMess[0];

                        parseTaoKouLing(tokenMess[0]);
                    }
                } else if (copyMessage.contains("￥")) {
                    String[] tokenBegin = copyMessage.split("￥");
                    if (tokenBegin.length > 1) {
                        String[] tokenMess = tokenBegin[1].split("￥");
                        LogUtils.log("包含￥字符的截取", Arrays.toString(tokenMess));
                        token = tokenMess[0];

                        parseTaoKouLing(tokenMess[0]);
                    }
                } else if (copyMessage.contains("#")) {
                    String[] tokenBegin = copyMessage.split("#");
                    if (tokenBegin.length > 1) {
                        String[] tokenMess = tokenBegin[1].split("#");
                        LogUtils.log("包含#字符的截取", Arrays.toString(tokenMess));
                        token = tokenMess[0];

                        parseTaoKouLing(tokenMess[0]);
                    }
                }

                // The shop name is the text between the first 【 and the last 】, e.g. "x【Cup】y"
                // gives "Cup". Without a 】 after the first 【 the whole clipboard text is used.
                // showNoShopDialog displays this name.
                if (copyMessage.contains("【") && copyMessage.lastIndexOf("】") > copyMessage.indexOf("【")) {
                    int beginIndex = copyMessage.indexOf("【") + 1;
                    int lastIndex = copyMessage.lastIndexOf("】");
                    shopName = copyMessage.substring(beginIndex, lastIndex);
                    LogUtils.log("【】", shopName);
                } else {
                    shopName = copyMessage;
                }
                // This check sits inside the text branch, so it runs only when the clipboard holds
                // plain text. A stored "4" is reported again on each such resume until a 200 reply
                // clears it.
                String shareState = SpUtils.getString(BaseActivity.this, "recordweixinstate", "");
                LogUtils.log("保存的微信分享状态", "======" + shareState + "==========");
                if (!TextUtils.isEmpty(shareState) && shareState.equals("4")) {
                    reportShareState("1");
                }
            }
        }
    }

    /**
     * Posts user_id and share_type as JSON. Only a 200 result_code clears recordweixinstate.
     */
    private void reportShareState(String shareState) {
        Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("share_type", shareState);
        OkHttpUtils.postString().url(ApiUrls.recordShareNumUrl)
                .content(new Gson().toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("qwe", e.toString());
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            // The body is re-read from its ISO-8859-1 bytes as UTF-8, which
                            // recovers UTF-8 text that was decoded as Latin-1. The other server
                            // callbacks here use the same step.
                            String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("向后台传微信分享状态", result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("result_code") == 200) {
                                SpUtils.putString(BaseActivity.this, "recordweixinstate", "");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Posts the token with user_id. A 200 reply shows the share sheet; a 404 shows the no-shop
     * dialog with the shopName that the same onResume cut from the clipboard.
     */
    private void parseTaoKouLing(String token) {
        final Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("password", token);
        OkHttpUtils.postString().url(ApiUrls.queryTaoPasswordInfoUrl).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", "" + e.getMessage());
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("解析淘口令", "" + result);
                            taoKeDialogData = gson.fromJson(result, TaoKeDialogBean.class);
                            // Both handled outcomes empty the clipboard so the next onResume does
                            // not ask about the same text again. Any other code, an empty body or a
                            // screen closed meanwhile leaves the clipboard as is, and the request
                            // repeats on every resume.
                            if (taoKeDialogData == null || isDestroyed()) {
                                return;
                            }
                            if (taoKeDialogData.getResult_code() == 200) {
                                // These fill the detached shareView. showShareDialog then renders
                                // its own copy of the layout from taoKeDialogData.
                                Glide.with(BaseActivity.this).load(taoKeDialogData.getResult_share_pic()).into(shareShopIcon);
                                shareShopTitle.setText(taoKeDialogData.getResult_share_context());
                                BaseActivity.this.showShareDialog();
                                manager.setPrimaryClip(ClipData.newPlainText(null, ""));
                            } else if (taoKeDialogData.getResult_code() == 404) {
                                BaseActivity.this.showNoShopDialog();
                                manager.setPrimaryClip(ClipData.newPlainText(null, ""));
                            }
                        } catch (UnsupportedEncodingException | JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Searches for the item by embedding num_iid in an encoded item URL. If pageList is JSON null,
     * it warns and opens the native detail page. A non-empty list records its first hit through
     * recordBrowseHistory.
     */
    public void fetchItemDetail(final String num_iid) {

        OkHttpUtils.get().url("http://pub.alimama.com/items/search.json?q=http%3A%2F%2Fitem.taobao.com%2Fitem.htm%3Fid%3D" + num_iid).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                parseResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            public void parseResponse(String response, int id) {
                LogUtils.log("这是站外商品详情数据吗", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");
                    LogUtils.log("data" + data.toString());
                    String pageListText = data.getString("pageList");
                    LogUtils.log("pageListText" + pageListText);
                    // On Android, getString returns the text "null" for a JSON null value, hence
                    // the string comparison.
                    if (pageListText == null || pageListText.equals("null")) {
                        LogUtils.log("这是进判断null了吗+++++++");
                        Toast.makeText(MyApplication.getAppContext(), "此商品购买后不支持存入", Toast.LENGTH_SHORT).show();
                        showTaobaoDetail(num_iid);
                    }
                    // For a null pageList this throws, and the catch ends the callback after the
                    // detail page was opened.
                    JSONArray pageList = data.getJSONArray("pageList");
                    LogUtils.log("pageList" + pageList.toString());
                    // Only the first hit is used. All six fields must be present, or getString
                    // throws and nothing is recorded.
                    if (pageList.length() != 0) {
                        JSONObject object = (JSONObject) pageList.get(0);
                        String auctionId = object.getString("auctionId");
                        String title = object.getString("title");
                        String pictUrl = object.getString("pictUrl");
                        String zkPrice = object.getString("zkPrice");
                        String shopTitle = object.getString("shopTitle");
                        String tkRate = object.getString("tkRate");
                        recordBrowseHistory(auctionId, title, pictUrl, zkPrice, shopTitle, tkRate);
                        LogUtils.log("这是站外商品详情数据吗", auctionId + title + pictUrl + zkPrice + shopTitle + tkRate);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts the six item fields with user_id. On 200 it calls generateTaokeLink with url_type 0
     * and an empty flag, so the converted link opens through showTaobaoPage.
     */
    private void recordBrowseHistory(String auctionId, String title, String pictUrl, String zkPrice, String shopTitle, String tkRate) {
        Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("auctionId", auctionId);
        map.put("title", title);
        map.put("pictUrl", pictUrl);
        map.put("zkPrice", zkPrice);
        map.put("shopTitle", shopTitle);
        map.put("tkRate", tkRate);
        OkHttpUtils.postString().url(ApiUrls.recordOutBrowseHistoryUrl).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", "" + e.getMessage());
                    }

                    public void parseResponse(String response, int id) {
                        // A null body is ignored without touching the encoding or JSON steps.
                        if (response != null) {
                            try {
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("记录浏览历史返回数据", "" + result);

                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getInt("result_code") == 200) {
                                    generateTaokeLink(auctionId, title, 0, "", "");
                                }

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 进入app展示窗
     */
    public void showNoShopDialog() {
        // Centred popup 270 wide that shows shopName. setOutCancel(false) keeps it open on taps
        // outside, so one of its two buttons must close it.
        NiceDialog.init()
                .setLayoutId(R.layout.app_noshop_center_popu)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setText(R.id.app_noshop_popu_shopname, shopName);
                        holder.setOnClickListener(R.id.app_noshop_popu_cancel, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the clipboard again before closing.
                                manager.setPrimaryClip(ClipData.newPlainText(null, ""));
                                dialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.app_noshop_popu_go, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Three outcomes. Not logged in opens the login screen. Authorized
                                // searches shopName in ZhanNeiSearchActivity. Logged in but not
                                // authorized asks for authorization. The dialog closes in every
                                // case.
                                if (AuthUtils.isNotLoggedIn(BaseActivity.this)) {
                                    Toast.makeText(BaseActivity.this, "请先登录", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(BaseActivity.this, LoginActivity.class));
                                } else if (AuthUtils.isAuthorized(BaseActivity.this)) {
                                    // If the search screen is already on top, it gets the name
                                    // through a static setter and an EventBus event instead of a
                                    // second copy being started.
                                    if (MyApplication.isTopActivity(ZhanNeiSearchActivity.class, BaseActivity.this)) {
                                        LogUtils.log("是测试栈顶的代码吗", "我是在栈顶哦~~~~");
                                        ZhanNeiSearchActivity.setShopName(shopName);
                                        //在activity里面通知更新数据
                                        EventBus.getDefault().post(new EventBean("topsearch", 1, shopName));
                                    } else {
                                        LogUtils.log("是测试栈顶的代码吗", "我不在栈顶哦");
                                        BaseActivity.this.startActivity(new Intent(BaseActivity.this, ZhanNeiSearchActivity.class).putExtra("shopName", shopName).putExtra("zhanwaistate", 1));
                                    }
                                } else {
                                    AuthUtils.requestAuthorization(BaseActivity.this);
                                }
                                dialog.dismiss();
                            }
                        });

                    }
                })
                .setWidth(270)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * shareType is stored before the request so the later tap in onClick knows whether to share to
     * a friend (1) or the timeline (2). A 200 reply fills shareContentView and shareImageView and
     * shows shareDialog, which initShareView made.
     */
    public void showTaoKouLingDialog(String num_iid, String user_id, int type) {
        shareType = type;
        Map map = new HashMap();
        map.put("num_iid", num_iid);
        map.put("user_id", user_id);
        // Posts the given num_iid and user_id. Here user_id comes from the argument, not from
        // preferences.
        OkHttpUtils.postString().url(ApiUrls.passwordUrl).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", "" + e.getMessage());
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            JSONObject jsonObject = new JSONObject(result);
                            // isDestroyed keeps shareDialog from being shown on an activity that
                            // went away while the request ran.
                            if (jsonObject.getInt("result_code") == 200 && !isDestroyed()) {
                                taoKouLingInfo = gson.fromJson(result, TaoKouLing.class);
                                if (taoKouLingInfo != null) {
                                    shareContentView.setText(taoKouLingInfo.getResult_share_context());
                                    Glide.with(BaseActivity.this).load(taoKouLingInfo.getResult_share_pic()).into(shareImageView);
                                    shareDialog.show();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * 转链
     * flag 为 "tianjia" 时打开商品详情（url 不为空则直接打开 url），否则打开淘宝页面
     */
    public void generateTaokeLink(final String item_id, final String item_title, int url_type, String flag, String url) {
        // The loading dialog is hidden in onError and after the reply, parsed or not.
        showLoading();
        // is_ios and url_type go as JSON numbers, and user_id is read from preferences.
        Map map = new HashMap();
        map.put("is_ios", 0);
        map.put("item_id", item_id);
        map.put("item_title", item_title);
        map.put("url_type", url_type);
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        OkHttpUtils.postString().url(ApiUrls.switchConnectionUrl).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(BaseActivity.this, R.string.requesttimeout, Toast.LENGTH_SHORT).show();
                        hideLoading();
                        LogUtils.log("onError", "" + e.getMessage());
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("转链返回信息", result);
                            JSONObject jsonObject = new JSONObject(result);
                            int result_code = jsonObject.getInt("result_code");
                            // With flag "tianjia", an explicit url wins, then result_data from the
                            // reply, then the shop page by item_id. result_code is not checked on
                            // this path.
                            if (TextUtils.equals(flag, "tianjia")) {
                                if (!TextUtils.isEmpty(url)) {
                                    BaseActivity.this.openItemDetail(url);
                                } else if (jsonObject.has("result_data")) {
                                    BaseActivity.this.openItemDetail(jsonObject.getString("result_data"));
                                } else {
                                    BaseActivity.this.openShopWeb(item_id);
                                }
                            } else {
                                // 200 and 404 take the same path. A 404 body without result_data
                                // makes getString throw, and the page is not opened.
                                if (result_code == 200) {
                                    BaseActivity.this.showTaobaoPage(jsonObject.getString("result_data"), 0);
                                } else if (result_code == 404) {
                                    BaseActivity.this.showTaobaoPage(jsonObject.getString("result_data"), 0);
                                } else {
                                    // Any other code shows result_message, which must exist or
                                    // getString throws into the JSONException branch.
                                    Toast.makeText(BaseActivity.this, jsonObject.getString("result_message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            hideLoading();

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            hideLoading();
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Opens url in AliSdkWebViewProxyActivity under the "isurl" extra, with a fixed title.
     */
    public void openItemDetail(String url) {
        startActivity(new Intent(this, AliSdkWebViewProxyActivity.class).putExtra("isurl", url).putExtra("title", "商品详情"));

    }

    /**
     * 商品入口，
     *
     * @param shopId
     */
    public void openShopWeb(String shopId) {
        // Passes shopId to H5ShopWebAcitivity under the "isshopid" extra.
        startActivity(new Intent(this, H5ShopWebAcitivity.class).putExtra("isshopid", shopId));
    }

    /**
     * 上传活动窗口数据
     *
     * @param scene 场景窗口类型
     * @param type  窗口事件点击类型
     */
    public void reportActivityEvent(int scene, int type) {
        // Posts user_id, the current time, type and scene. The reply and any error are ignored.
        Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("time", MoneyUtils.currentTime());
        map.put("type", type);
        map.put("scene", scene);
        OkHttpUtils.postString().url(ApiUrls.saveWindowRecordUrl).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void parseResponse(String response, int id) {
                    }
                });
    }

    /**
     * 登录后请求活动弹窗数据
     */
    public void requestActivityDialog() {
        // Asks for the post-login pop-up with type 0 and scene 0. A 200 reply shows it with scene
        // 1, so clicks on it are reported as scene 1. This path does not check isDestroyed before
        // showing.
        Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("time", MoneyUtils.currentTime());
        map.put("type", 0);
        map.put("scene", 0);
        OkHttpUtils
                .postString()
                .url(ApiUrls.findWindowUrl)
                .content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    public void parseResponse(String response, int id) {
                        try {
                            if (response != null) {
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("这是登录完请求活动返回的数据", result);
                                JSONObject jsonObject = new JSONObject(result);
                                LogUtils.log(jsonObject.getInt("result_code"));
                                if (jsonObject.getInt("result_code") == 200) {
                                    JSONObject result_data = jsonObject.getJSONObject("result_data");
                                    showActivityDialog(result_data.getString("img"), result_data.getString("link"), result_data.getString("title"), 1);
                                } else if (jsonObject.getInt("result_code") == 500) {

                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 请求活动数据
     */
    public void fetchActivityDialog(final int scene) {
        // Same endpoint with type 1 and the caller's scene. The reply's img, link and title feed
        // showActivityDialog, which carries scene into its click reports.
        Map map = new HashMap();
        map.put("user_id", SpUtils.getString(BaseActivity.this, "user_id", ""));
        map.put("time", MoneyUtils.currentTime());
        map.put("type", 1);
        map.put("scene", scene);
        OkHttpUtils
                .postString()
                .url(ApiUrls.findWindowUrl)
                .content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        parseResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    public void parseResponse(String response, int id) {
                        try {
                            String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("这请求活动返回的数据", result);
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.getInt("result_code") == 200 && !isDestroyed()) {
                                JSONObject result_data = jsonObject.getJSONObject("result_data");
                                showActivityDialog(result_data.getString("img"), result_data.getString("link"), result_data.getString("title"), scene);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 显示活动弹窗
     */
    public void showActivityDialog(final String img, final String link, final String title, final int scene) {
        // Both the image tap and the close button report type 1 for scene. Only the image tap
        // opens link in ZHJTActivity, and only when link is not empty.
        NiceDialog.init()
                .setLayoutId(R.layout.activity_dialog_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog niceDialog) {
                        // asBitmap loads a still bitmap, so an animated image shows a single
                        // frame.
                        Glide.with(BaseActivity.this).load(img).asBitmap().into((ImageView) holder.getView(R.id.activity_dialog_img));
                        holder.setOnClickListener(R.id.activity_dialog_img, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportActivityEvent(scene, 1);
                                if (!TextUtils.isEmpty(link)) {
                                    BaseActivity.this.startActivity(new Intent(BaseActivity.this, ZHJTActivity.class).putExtra("zhjturl", link).putExtra("title", title));
                                }
                                niceDialog.dismiss();
                            }
                        });
                        holder.setOnClickListener(R.id.activity_dialog_dismiss, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                reportActivityEvent(scene, 1);
                                niceDialog.dismiss();
                            }
                        });
                    }
                })
                .setWidth(270)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getSupportFragmentManager());
    }

    /**
     * 打开今日上新页面
     *
     * @param context
     * @param textNewsId
     */
    public void openNewsActivity(Context context, String textNewsId, String title) {
        // Builds the Intent with the given context but starts it from this activity.
        LogUtils.log("收到了吗", textNewsId);
        startActivity(new Intent(context, JinRiShangXinActivity.class).putExtra("shangxinid", textNewsId).putExtra("fourimagetitle", title));
    }

    /**
     * 淘宝搜索打开淘宝页面
     * @param isTitle
     */
    public void openSearchPage(String isTitle) {
        // The search text is URL-encoded and the promotion pid appended. Without authorization,
        // only the authorization request runs.
        String url = "https://ai.m.taobao.com/search.html?q=" + Uri.encode(isTitle) + "&pid=" + ApiUrls.adPid;
        if (AuthUtils.isAuthorized(this)) {
            startActivity(new Intent(this, ZhanWaiWebViewActivity.class).putExtra("isurl", url).putExtra("title", "搜索"));
        } else {
            AuthUtils.requestAuthorization(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every BaseActivity destroy.
        AlibcTradeSDK.destory();
        MyApplication.getInstance().removeActivity(this);
        // The loading dialog is dismissed here so it is not left attached to a destroyed window.
        if (progressDialog != null) {
            hideLoading();
        }
    }
}
