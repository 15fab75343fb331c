/*
 * Shows one of five share posters, chosen by the "haibaostate" intent extra, and lets the user
 * send the visible poster as an image. onCreate reads the extras and builds the invite link, then
 * showHaibao shows the matching container. For modes 1–4, showHaibao posts a request whose reply
 * is parsed into shareBean and passed to bindHaibaoViews. For mode 5, showHaibao fills the
 * container straight from the extras. The share button opens a bottom dialog whose buttons capture
 * the shown container as a bitmap, hand it to shareImage or shareImageToTimeline, and store a
 * marker string under "recordweixinstate". The fields haibaoState and shareBean link these steps,
 * so a mode must be set before binding or sharing.
 */
package com.lantarex.activity;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantarex.R;
import com.lantarex.bean.ShareHaiBaoBean;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.AppUtils;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.QrCodeUtils;
import com.lantarex.utils.SpUtils;
import com.lantarex.utils.MoneyUtils;
import com.lantarex.view.CenteredImageSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.liji.circleimageview.CircleImageView;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.zhy.autolayout.AutoRelativeLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers pass the mode as the int extra "haibaostate". For mode 5 they also pass the string
 * extras shopName, shopYuanJia, shopJian, shopQuanHou, shopUrl and erUrl and the int extra
 * shopState. No other extras are read.
 */
public class ShareHaiBaoActivity extends BaseActivity {


    /**
     * Set once in onCreate from ApiUrls.shareDomain, the invite page path and the "user_id" stored
     * through SpUtils. Posters 1–4 encode it as their QR code; the product poster encodes erUrl
     * instead.
     */
    private String shareUrl;
    //分享活动海报数据
    private ShareHaiBaoBean shareBean;
    //GSON进行数据解析
    private Gson gson = new Gson();
    /**
     * 活动分享海报
     */
    @BindView(R.id.share_haibao_tv)
    TextView shareHaibaoTv;
    @BindView(R.id.share_haibao_back)
    ImageView shareHaibaoBack;
    /**
     * 个人奖励海报无尽模式
     */
    @BindView(R.id.haibao2_auto_rl)
    AutoRelativeLayout haibao2AutoRl;
    /**
     * Layout 2 views are filled only after a server reply, so until then they keep whatever the
     * layout file gives them.
     */
    @BindView(R.id.haibao_user_icon)
    CircleImageView haibaoUserIcon;
    @BindView(R.id.haibao_user_name)
    TextView haibaoUserName;
    @BindView(R.id.haibao_user_duoshou)
    TextView haibaoUserDuoshou;
    @BindView(R.id.haibao_user_cunkuan)
    TextView haibaoUserCunkuan;
    @BindView(R.id.haibao_user_shouyi)
    TextView haibaoUserShouyi;
    @BindView(R.id.haibao_from)
    TextView haibaoFrom;
    @BindView(R.id.haibao_from2)
    TextView haibaoFrom2;
    @BindView(R.id.haibao_from3)
    TextView haibaoFrom3;
    @BindView(R.id.haibao_user_erweima)
    ImageView haibaoUserErweima;
    /**
     * 个人奖励海报时间模式
     */
    @BindView(R.id.haibao3_auto_rl)
    AutoRelativeLayout haibao3AutoRl;
    /**
     * Layout 3 views follow the same rule: they are written only once shareBean has been parsed
     * with result_code 200.
     */
    @BindView(R.id.share_haibao_user_icon)
    CircleImageView shareHaibaoUserIcon;
    @BindView(R.id.share_haibao_user_name)
    TextView shareHaibaoUserName;
    @BindView(R.id.share_haibao_user_dan)
    TextView shareHaibaoUserDan;
    @BindView(R.id.share_haibao_user_erweima)
    ImageView shareHaibaoUserErweima;
    @BindView(R.id.share_haibao_user_money)
    TextView shareHaibaoUserMoney;
    @BindView(R.id.haibao3_from2)
    TextView haibao3From2;
    @BindView(R.id.haibao3_from3)
    TextView haibao3From3;
    /**
     * 个人奖励海报保存卡片
     */
    @BindView(R.id.haibao1_auto_rl)
    AutoRelativeLayout haibao1AutoRl;
    /**
     * Layout 1 shows just the formatted interest amount and the invite QR code.
     */
    @BindView(R.id.share_haibao1_money)
    TextView shareHaibao1Money;
    @BindView(R.id.share_haibao1_erweima)
    ImageView shareHaibao1Erweima;
    /**
     * 个人奖励海报存入多少次
     */
    @BindView(R.id.haibao4_auto_rl)
    AutoRelativeLayout haibao4AutoRl;
    /**
     * Layout 4 views show the count, deposit, interest, app name and QR code, and are filled from
     * the server reply.
     */
    @BindView(R.id.haibao4_user_icon)
    CircleImageView haibao4UserIcon;
    @BindView(R.id.haibao4_user_dan)
    TextView haibao4UserDan;
    @BindView(R.id.haibao4_user_money)
    TextView haibao4UserMoney;
    @BindView(R.id.haibao4_user_lixi)
    TextView haibao4UserLixi;
    @BindView(R.id.haibao4_from)
    TextView haibao4From;
    @BindView(R.id.haibao4_user_erweima)
    ImageView haibao4UserErweima;
    /**
     * 商品详情分享海报
     */
    private int haibaoState;
    /**
     * These strings come straight from intent extras and are read only when haibaoState is 5.
     * Missing extras stay null. shopJian must hold numeric text there.
     */
    private String shopName, shopYuanJia, shopJian, shopQuanHou, shopUrl, erUrl;
    @BindView(R.id.shop_haibao_nested)
    NestedScrollView shopHaibaoNested;
    @BindView(R.id.shop_haibao_shopurl)
    ImageView shopHaibaoShopurl;
    @BindView(R.id.shop_haibao_name)
    TextView shopHaibaoName;
    @BindView(R.id.shop_haibao_price)
    TextView shopHaibaoPrice;
    @BindView(R.id.shop_haibao_jian)
    TextView shopHaibaoJian;
    @BindView(R.id.shop_haibao_quanhou)
    TextView shopHaibaoQuanhou;
    @BindView(R.id.shop_haibao_erurl)
    ImageView shopHaibaoErurl;
    @BindView(R.id.shop_haibao_rl)
    RelativeLayout shopHaibaoRl;
    /**
     * Only one of the two builders is created, depending on shopState. Each holds the product name
     * after two spaces, and the first space is covered by a platform icon.
     */
    private SpannableStringBuilder shopNameTmall, shopNameTaobao;
    //商品平台：0淘宝，其他天猫
    private int shopState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_hai_bao);
        // Binding must come before showHaibao, because every branch there touches the injected
        // views.
        ButterKnife.bind(this);
        //分享海报连接
        shareUrl = ApiUrls.shareDomain + "/h5/invite/wx.html?user_id="+SpUtils.getString(this,"user_id","");
        // The extras are read before showHaibao so that mode 5, which binds at once, already has
        // its values.
        shopName = getIntent().getStringExtra("shopName");
        shopYuanJia = getIntent().getStringExtra("shopYuanJia");
        shopJian = getIntent().getStringExtra("shopJian");
        //0表示淘宝 1表示天猫
        shopState = getIntent().getIntExtra("shopState", -1);
        shopQuanHou = getIntent().getStringExtra("shopQuanHou");
        shopUrl = getIntent().getStringExtra("shopUrl");
        erUrl = getIntent().getStringExtra("erUrl");
        showHaibao();
        // The values are joined with no separator, so null extras show up as the text "null".
        LogUtils.log(shopName + shopYuanJia + shopJian + shopUrl + erUrl);
    }


    //根据海报来显示海报内容
    public void showHaibao() {
        //海报类型
        haibaoState = getIntent().getIntExtra("haibaostate", 0);
        //如果是无尽模式以及保存卡片海报
        if (haibaoState == 1) {
            // Each branch makes exactly one of the five containers visible and hides the other
            // four. A mode outside 1–5, such as the default 0, changes no visibility.
            haibao1AutoRl.setVisibility(View.VISIBLE);
            haibao2AutoRl.setVisibility(View.GONE);
            haibao3AutoRl.setVisibility(View.GONE);
            haibao4AutoRl.setVisibility(View.GONE);
            shopHaibaoRl.setVisibility(View.GONE);
        } else if (haibaoState == 2) {
            haibao2AutoRl.setVisibility(View.VISIBLE);
            haibao1AutoRl.setVisibility(View.GONE);
            haibao3AutoRl.setVisibility(View.GONE);
            haibao4AutoRl.setVisibility(View.GONE);
            shopHaibaoRl.setVisibility(View.GONE);
        } else if (haibaoState == 3) {
            haibao3AutoRl.setVisibility(View.VISIBLE);
            haibao2AutoRl.setVisibility(View.GONE);
            haibao1AutoRl.setVisibility(View.GONE);
            haibao4AutoRl.setVisibility(View.GONE);
            shopHaibaoRl.setVisibility(View.GONE);
        } else if (haibaoState == 4) {
            haibao4AutoRl.setVisibility(View.VISIBLE);
            haibao2AutoRl.setVisibility(View.GONE);
            haibao3AutoRl.setVisibility(View.GONE);
            haibao1AutoRl.setVisibility(View.GONE);
            shopHaibaoRl.setVisibility(View.GONE);
        } else if (haibaoState == 5) {
            shopHaibaoRl.setVisibility(View.VISIBLE);
            haibao4AutoRl.setVisibility(View.GONE);
            haibao2AutoRl.setVisibility(View.GONE);
            haibao3AutoRl.setVisibility(View.GONE);
            haibao1AutoRl.setVisibility(View.GONE);
            //绑定商品详情
            bindHaibaoViews();
        }
        // Any mode but 5, including unknown ones, sends a request with the mode itself as post_id.
        // For an unknown mode the reply later matches no branch in bindHaibaoViews, so nothing is
        // bound.
        if (haibaoState != 5) {
            //请求服务器数据
            requestShareData(haibaoState);
        }
    }

    /**
     * The back arrow closes the screen, and the share text opens the bottom dialog built by
     * showPosterShareDialog.
     */
    @Override
    @OnClick({R.id.share_haibao_back, R.id.share_haibao_tv})
    public void onClick(View myView) {
        switch (myView.getId()) {
            //退出分享界面
            case R.id.share_haibao_back:
                finish();
                break;
            //分享
            case R.id.share_haibao_tv:
                showPosterShareDialog();
                break;
        }
    }

    /**
     * 绑定海报数据
     */
    public void bindHaibaoViews() {
        //无尽模式以及保存卡片海报需要展示的内容
        if (haibaoState == 1) {
            // This method is reached from showHaibao for mode 5 and from the server callback for
            // modes 1–4. Each server-driven branch checks shareBean first, so a call made before a
            // reply has been parsed leaves that layout untouched.
            if (shareBean != null) {
                //金额
                shareHaibao1Money.setText(MoneyUtils.formatMoney(shareBean.getResult_interest_price()));
                //二维码
                QrCodeUtils.create(shareUrl).backgroundColor(getResources().getColor(R.color.white)).codeColor(getResources().getColor(R.color.black)).size(200).into(shareHaibao1Erweima);
            }
            //显示无尽模式收益卡片
        } else if (haibaoState == 2) {
            // Avatars are loaded by Glide with DiskCacheStrategy.ALL. The deposit figure is
            // concatenated as it comes, while the interest amount goes through
            // MoneyUtils.formatMoney.
            if (shareBean != null) {
                //用户头像
                Glide.with(this).load(shareBean.getResult_user_head()).diskCacheStrategy(DiskCacheStrategy.ALL).into(haibaoUserIcon);
                //用户昵称
                haibaoUserName.setText(shareBean.getResult_user_nick());
                //领取多少次
                haibaoUserDuoshou.setText("我已经剁手了" + shareBean.getResult_count() + "次");
                //存款多少
                haibaoUserCunkuan.setText("我已经累计了" + shareBean.getResult_deposit() + "元存款了");
                //收益多少
                haibaoUserShouyi.setText("我今天领了" + MoneyUtils.formatMoney(shareBean.getResult_interest_price()) + "元的收益呦");
                //来自什么兼职
                haibaoFrom.setText("带您玩转" + shareBean.getResult_app_name());
                // The app name appears in three sentences, and a null name prints as "null" in
                // each of them.
                haibaoFrom2.setText("首先，通过" + shareBean.getResult_app_name() + "到淘宝，天猫京东购物");
                haibaoFrom3.setText("就酱紫，在" + shareBean.getResult_app_name() + "网购就积累了很多存款");
                //二维码
                QrCodeUtils.create(shareUrl).backgroundColor(getResources().getColor(R.color.white)).codeColor(getResources().getColor(R.color.black)).size(200).into(haibaoUserErweima);
            }
            //显示时间模式收益卡片
        } else if (haibaoState == 3) {
            // If getResult_count returns an int, passing it alone would select setText(int), which
            // looks up a string resource. The "" prefix turns it into text first.
            if (shareBean != null) {
                //用户头像
                Glide.with(this).load(shareBean.getResult_user_head()).diskCacheStrategy(DiskCacheStrategy.ALL).into(shareHaibaoUserIcon);
                //用户名
                shareHaibaoUserName.setText(shareBean.getResult_user_nick());
                //几单
                shareHaibaoUserDan.setText("" + shareBean.getResult_count());
                //金额
                shareHaibaoUserMoney.setText(MoneyUtils.formatMoney(shareBean.getResult_interest_price()));
                //来自什么兼职
                haibao3From2.setText("我通过" + shareBean.getResult_app_name() + "在淘宝，京东");
                haibao3From3.setText("每天都在" + shareBean.getResult_app_name() + "赚");
                //二维码
                QrCodeUtils.create(shareUrl).backgroundColor(getResources().getColor(R.color.white)).codeColor(getResources().getColor(R.color.black)).size(200).into(shareHaibaoUserErweima);
            }
        }

        //存款返利分享
        else if (haibaoState == 4) {
            // As in layout 2, the deposit is shown unformatted and only the interest passes
            // through MoneyUtils.formatMoney.
            if (shareBean != null) {
                //头像
                Glide.with(this).load(shareBean.getResult_user_head()).diskCacheStrategy(DiskCacheStrategy.ALL).into(haibao4UserIcon);
                //几单
                haibao4UserDan.setText("" + shareBean.getResult_count());
                //金额
                haibao4UserMoney.setText("" + shareBean.getResult_deposit());
                //返利利息
                haibao4UserLixi.setText(MoneyUtils.formatMoney(shareBean.getResult_interest_price()));
                //来自
                haibao4From.setText("我通过" + shareBean.getResult_app_name() + "在淘宝天猫购物了");
                //二维码
                QrCodeUtils.create(shareUrl).backgroundColor(getResources().getColor(R.color.white)).codeColor(getResources().getColor(R.color.black)).size(200).into(haibao4UserErweima);
            }

        }
        //商品详情模式
        else if (haibaoState == 5) {
            //动态设置商品图
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Width and height are both the screen width, so the product image area is square. For
            // example, a 1080 px wide screen gives 1080×1080, and centerCrop below fills it.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth, screenWidth);
            shopHaibaoShopurl.setLayoutParams(lp);
            // Only shopState 0 chooses the Taobao icon. Every other value, including the -1
            // default, chooses the Tmall icon.
            if (shopState == 0) {
                Drawable drawableTaobao = getResources().getDrawable(R.mipmap.common_icon_taobao);
                // A Drawable starts with empty bounds, so it is sized to its own intrinsic size
                // before being handed to the span.
                drawableTaobao.setBounds(0, 0, drawableTaobao.getIntrinsicWidth(), drawableTaobao.getIntrinsicHeight());
                shopNameTaobao = new SpannableStringBuilder("  " + shopName);
                CenteredImageSpan drawableSpanTaobao = new CenteredImageSpan(drawableTaobao);
                // The span covers index 0 to 1, the first of the two leading spaces, so the icon
                // takes its place and the second space separates it from the name. For example,
                // "Tea" becomes "  Tea" with the icon at index 0.
                shopNameTaobao.setSpan(drawableSpanTaobao, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                shopHaibaoName.setText(shopNameTaobao);
            } else {
                Drawable drawableTianMao = getResources().getDrawable(R.mipmap.commom_icon_tianmao);
                drawableTianMao.setBounds(0, 0, drawableTianMao.getIntrinsicWidth(), drawableTianMao.getIntrinsicHeight());
                shopNameTmall = new SpannableStringBuilder("  " + shopName);
                CenteredImageSpan drawableSpanTianMao = new CenteredImageSpan(drawableTianMao);
                shopNameTmall.setSpan(drawableSpanTianMao, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                shopHaibaoName.setText(shopNameTmall);
            }
            //划去
            shopHaibaoPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            shopHaibaoPrice.setText(shopYuanJia);
            //如果有返利
            if (new BigDecimal(shopJian).compareTo(BigDecimal.ZERO) == 1) {
                shopHaibaoJian.setVisibility(View.VISIBLE);
                shopHaibaoJian.setText(shopJian);
            } else {
                shopHaibaoJian.setVisibility(View.GONE);
            }
            //券后价格
            shopHaibaoQuanhou.setText(shopQuanHou);
            //商品图
            Glide.with(this).load(shopUrl).diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(shopHaibaoShopurl);
            //二维码
            QrCodeUtils.create(erUrl).backgroundColor(getResources().getColor(R.color.transparent)).codeColor(getResources().getColor(R.color.black)).size(200).into(shopHaibaoErurl);

        }
    }


    /**
     * 请求分享海报的数据
     */
    private void requestShareData(final int postId) {


        // The body is this map as JSON. For example, a stored user_id "42" and mode 3 give
        // {"user_id":"42","post_id":3}; HashMap does not fix the key order.
        HashMap<String, Object> shareHaibaoHash = new HashMap<String, Object>();
        shareHaibaoHash.put("user_id", SpUtils.getString(this, "user_id", ""));
        shareHaibaoHash.put("post_id", postId);
        OkHttpUtils.postString()
                .url(ApiUrls.sharePostUrl)
                .content(gson.toJson(shareHaibaoHash))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // On a request failure only a toast appears. The poster stays unbound and
                        // no retry is made.
                        Toast.makeText(ShareHaiBaoActivity.this, R.string.onError, Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResponse(String result, int i) {
                        // A null body, or a reply after the screen has closed, is ignored with no
                        // message to the user.
                        if (result != null && !isDestroyed()) {
                            //回来的数据乱码问题处理
                            try {
                                // The reply's characters are turned back into bytes as ISO-8859-1
                                // and read again as UTF-8. This repairs text whose UTF-8 bytes
                                // were first read as Latin-1. Both charsets must exist in every
                                // Java runtime, so the UnsupportedEncodingException branch is not
                                // reached with these names.
                                String tempdata = new String(result.getBytes("ISO-8859-1"), "utf-8");
                                JSONObject jsonObject = new JSONObject(tempdata);
                                // getInt throws JSONException when result_code is missing or not
                                // numeric. That exception is caught below and only printed.
                                int result_code = jsonObject.getInt("result_code");
                                if (result_code == 200) {
                                    LogUtils.log("分享海报查询信息", "" + tempdata);
                                    // The same text is parsed again with Gson, and the bean's own
                                    // result_code is checked before binding. Only the two
                                    // exception types below are caught here.
                                    shareBean = gson.fromJson(tempdata, ShareHaiBaoBean.class);
                                    if (shareBean.getResult_code() == 200) {
                                        //绑定数据
                                        bindHaibaoViews();
                                    }
                                }
                            } catch (UnsupportedEncodingException e) {
                                // Decoding and JSON failures are only printed to the stack trace,
                                // and the user sees nothing.
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }


    //弹出分享信息
    public void showPosterShareDialog() {
        //灰色背景
        NiceDialog.init()
                .setLayoutId(R.layout.fenxiang_layout)
                .setConvertListener(new ViewConvertListener() {
                    // Three click handlers are attached to the dialog's layout: chat share,
                    // timeline share and cancel.
                    @Override
                    public void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        // The bitmap is captured at click time from the container for the current
                        // mode. If the server reply has not been bound yet, the image shows the
                        // layout before filling. Modes 1–4 store "2" under "recordweixinstate" and
                        // mode 5 stores "1". For any other mode nothing is shared, but the dialog
                        // still closes.
                        holder.setOnClickListener(R.id.weixin, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                //卡片
                                if (haibaoState == 1) {
                                    shareImage(captureView(haibao1AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 2) {
                                    shareImage(captureView(haibao2AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 3) {
                                    shareImage(captureView(haibao3AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 4) {
                                    shareImage(captureView(haibao4AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 5) {
                                    //本地分享海报!!!!
                                    shareImage(AppUtils.captureScrollView(shopHaibaoNested));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "1");

                                }
                                //分享完后销毁对话框
                                dialog.dismiss();


                            }
                        });

                        // This follows the same mode-to-container mapping and markers as the
                        // handler above but calls shareImageToTimeline. Mode 5 again captures
                        // shopHaibaoNested through AppUtils.captureScrollView rather than the
                        // visible container.
                        holder.setOnClickListener(R.id.pengyouquan, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (haibaoState == 1) {
                                    shareImageToTimeline(captureView(haibao1AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 2) {
                                    shareImageToTimeline(captureView(haibao2AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 3) {
                                    shareImageToTimeline(captureView(haibao3AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 4) {
                                    shareImageToTimeline(captureView(haibao4AutoRl));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "2");
                                } else if (haibaoState == 5) {
                                    //本地分享海报!!!!
                                    shareImageToTimeline(AppUtils.captureScrollView(shopHaibaoNested));
                                    //判断微信收益最后分享哪个城管
                                    SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "1");
                                }
                                //分享完后销毁对话框
                                dialog.dismiss();
                            }

                        });
                        holder.setOnClickListener(R.id.fenxiang_cancal, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancel overwrites "recordweixinstate" with an empty string
                                // before closing, so an earlier share choice is no longer stored.
                                SpUtils.putString(ShareHaiBaoActivity.this, "recordweixinstate", "");
                                dialog.dismiss();

                            }
                        });
                    }
                })

                .setDimAmount(0.3f)

                .setShowBottom(true)

                .show(getSupportFragmentManager());

    }


}
