/*
 * Shows the account page: a login prompt when logged out, and otherwise the user's name, level,
 * balance, points, avatar, invite code and a banner list, all loaded over HTTP with JSON bodies.
 * onCreateView binds the views, registers for EventBus and picks the page by login state. When
 * logged in, it chains the invite-permission request into the user-info request, because
 * parseUserInfo reads invitePermission to decide whether the invite area shows. EventBus messages
 * swap the two layouts or reload user info, and the click handler opens other screens or sends the
 * invite-code and alliance requests. Each reply is parsed on its callback and written into fields
 * that later clicks read: userInfo for copying, bannerInfo for banner taps and the static
 * rebateName for order screens.
 */
package com.lantarex.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.lantarex.MainActivity;
import com.lantarex.R;
import com.lantarex.activity.AliSdkWebViewProxyActivity;
import com.lantarex.activity.AlliancePartnerActivity;
import com.lantarex.activity.AnQuanActivity;
import com.lantarex.activity.ApplyAllianceActivity;
import com.lantarex.activity.BaseActivity;
import com.lantarex.activity.DIngDanFindActivity;
import com.lantarex.activity.DingDanActivity;
import com.lantarex.activity.KeYongYEActivity;
import com.lantarex.activity.LiuLanZuJiActivity;
import com.lantarex.activity.LoginActivity;
import com.lantarex.activity.MessageActivity;
import com.lantarex.activity.MyDengJiActivity;
import com.lantarex.activity.SettingActivity;
import com.lantarex.activity.UserInfoActivity;
import com.lantarex.activity.ZHJTActivity;
import com.lantarex.adapter.FragmentImagesRvAdapter;
import com.lantarex.bean.BanKuaiLunBo;
import com.lantarex.bean.DLBean;
import com.lantarex.bean.EventBean;
import com.lantarex.bean.UserInfoBean;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.AuthUtils;
import com.lantarex.utils.DelayUtils;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.liji.circleimageview.CircleImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的页面
 */

public class MyFragment extends Fragment {

    /**
     * Static, so it is shared by every instance and outlives the fragment. It stays null until
     * loadRebateName gets a 200 reply, and it is passed as the "flag" extra whenever an order
     * screen is opened.
     */
    public static String rebateName;
    /**
     * Static and starts empty; each user-info reply with code 200 overwrites it with that reply's
     * download_url.
     */
    public static String downloadUrl = "";
    /**
     * The views below are injected by ButterKnife.bind in onCreateView and released by
     * binder.unbind in onDestroyView, so they are only usable between those two calls.
     */
    @BindView(R.id.wd_btimg_setting)
    ImageView wdBtimgSetting;
    @BindView(R.id.kuaisu_zhuanqu_yongjin)
    RelativeLayout kuaisuZhuanquYongjin;
    @BindView(R.id.wd_text_name)
    TextView wdTextName;
    @BindView(R.id.wd_text_lv)
    TextView wdTextLv;
    @BindView(R.id.wd_text_availableprice)
    TextView wdTextAvailableprice;
    @BindView(R.id.my_user_jifen)
    TextView myUserJifen;
    @BindView(R.id.wd_text_dingdan)
    TextView wdTextDingdan;
    @BindView(R.id.wd_btimg_touxiang)
    CircleImageView wdBtimgTouxiang;
    @BindView(R.id.shengcheng_btn)
    Button shengchengBtn;
    @BindView(R.id.fuzhi_btn)
    Button fuzhiBtn;
    @BindView(R.id.yaoqingma_ll)
    LinearLayout yaoqingmaLl;
    @BindView(R.id.yaoqingma_text)
    TextView yaoqingmaText;
    @BindView(R.id.wdno_ll)
    LinearLayout wdnoLl;
    @BindView(R.id.wd_images_rv)
    RecyclerView wdImagesRv;
    @BindView(R.id.wd_smart_class)
    ClassicsHeader wdSmartClass;
    @BindView(R.id.wd_smart_refresh)
    SmartRefreshLayout wdSmartRefresh;
    @BindView(R.id.wd_bt_quanbu)
    Button wdBtQuanbu;
    @BindView(R.id.wd_text_dengji)
    TextView wdTextDengji;
    @BindView(R.id.my_zidingyi_name)
    TextView myZidingyiName;
    @BindView(R.id.yaoqingma_waiceng_ll)
    LinearLayout yaoqingmaWaicengLl;
    @BindView(R.id.wdno_btimg_setting)
    ImageView wdnoBtimgSetting;
    @BindView(R.id.wdno_bt_login)
    Button wdnoBtLogin;
    @BindView(R.id.wd_rl_info)
    RelativeLayout wdRlInfo;
    @BindView(R.id.wd_rl_fu)
    RelativeLayout wdRlFu;
    @BindView(R.id.wd_btimg_msg)
    ImageView wdBtimgMsg;
    @BindView(R.id.wd_btrl_keyongye)
    LinearLayout wdBtrlKeyongye;
    @BindView(R.id.wd_btrl_jifenbao)
    LinearLayout wdBtrlJifenbao;
    @BindView(R.id.wd_bt_daifk)
    Button wdBtDaifk;
    @BindView(R.id.wd_bt_yifk)
    Button wdBtYifk;
    @BindView(R.id.wd_bt_success)
    Button wdBtSuccess;
    @BindView(R.id.wd_bt_wuxiao)
    Button wdBtWuxiao;
    @BindView(R.id.wd_bt_findback)
    Button wdBtFindback;
    @BindView(R.id.wd_bt_vip)
    Button wdBtVip;
    @BindView(R.id.wd_bt_qiandao)
    Button wdBtQiandao;
    @BindView(R.id.wd_bt_tbgouwuche)
    Button wdBtTbgouwuche;
    @BindView(R.id.wd_bt_yaoqingjl)
    Button wdBtYaoqingjl;
    @BindView(R.id.wd_bt_tbsq)
    Button wdBtTbsq;
    @BindView(R.id.wd_bt_footprint)
    Button wdBtFootprint;
    @BindView(R.id.wd_bt_helpcenter)
    Button wdBtHelpcenter;


    /**
     * Handle returned by ButterKnife.bind; onDestroyView unbinds the views through it.
     */
    Unbinder binder;
    private View rootView;
    private BaseActivity activity;
    private FragmentImagesRvAdapter bannerAdapter;
    /**
     * Holds the last banner reply with code 200. Item clicks index into its advert list by adapter
     * position, so it must be the same list that was handed to the adapter.
     */
    private BanKuaiLunBo bannerInfo;
    private DLBean rebateInfo;
    private Gson gson = new Gson();
    /**
     * Assigned only by a user-info reply with code 200. A generated invite code is written into
     * it, and the copy button reads the code back from it.
     */
    private UserInfoBean userInfo;
    /**
     * A value of 1 makes parseUserInfo show the invite area; any other value hides it. It starts
     * at 0 and keeps its previous value when the permission request fails, returns a non-200 code
     * or has unparsable JSON.
     */
    private int invitePermission;
    /**
     * Looked up again from the system service on every copy click.
     */
    private ClipboardManager clipboardManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the XML root's layout parameters are not resolved against
        // container.
        rootView = inflater.inflate(R.layout.my_layout, null);
        binder = ButterKnife.bind(this, rootView);
        // Registered when the view is created and unregistered when it is destroyed.
        EventBus.getDefault().register(this);
        // The host must extend BaseActivity, or this cast throws. Banner clicks call its
        // showTaobaoPage, openNewsActivity and showTaobaoDetail.
        activity = (BaseActivity) getActivity();
        initBannerList();

        // Logged out: only the login prompt is shown, and no permission, user-info or banner
        // request is sent. The "denglu" event in onEvent switches to the content later.
        if (AuthUtils.isNotLoggedIn(getContext())) {
            wdnoLl.setVisibility(View.VISIBLE);
            wdSmartRefresh.setVisibility(View.GONE);
        } else {
            // The user info loads once the permission check has answered: parseUserInfo reads
            // invitePermission to show or hide the invite section.
            loadInvitePermission();
            loadBanners();
            wdnoLl.setVisibility(View.GONE);
            wdSmartRefresh.setVisibility(View.VISIBLE);
        }


        // The refresh listener and the rebate-name request are set up in both states, so
        // rebateName is fetched whether or not the user is logged in.
        initRefresh();
        loadRebateName();


        return rootView;
    }

    /**
     * Delivered on the main thread, so each branch can touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        // "denglu" shows the content layout and starts the same permission-then-user-info chain
        // and the same banner load as onCreateView. It then asks the host to select tab 0, so in
        // this branch the host has to be a MainActivity.
        if (bean.getMsg().equals("denglu")) {
            wdnoLl.setVisibility(View.GONE);
            wdSmartRefresh.setVisibility(View.VISIBLE);
            loadInvitePermission();
            loadBanners();
            ((MainActivity) getActivity()).selectTab(0);
        } else if (bean.getMsg().equals("tuichu")) {
            wdnoLl.setVisibility(View.VISIBLE);
            wdSmartRefresh.setVisibility(View.GONE);
        } else if (bean.getMsg().equals("syshuaxin")) {
            // These four keys each reload only the user info. No permission request is sent, so
            // the invite area follows the last invitePermission value.
            loadUserInfo();
        } else if (bean.getMsg().equals("kyyeshuaxin")) {
            loadUserInfo();
        } else if (bean.getMsg().equals("tixiantongzhi")) {
            loadUserInfo();//提现通知刷新一下用户信息
        } else if (bean.getMsg().equals("alliancetixian")) {
            loadUserInfo();
        }

    }

    /**
     * Pull-to-refresh re-runs the same requests as a logged-in onCreateView, and load-more is
     * turned off.
     */
    private void initRefresh() {
        wdSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Ends the refresh animation after 1000, and the reloads are scheduled after the
                // same 1000. The requests therefore start about when the header closes, not while
                // it is still spinning.
                wdSmartRefresh.finishRefresh(1000);
                DelayUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadInvitePermission();
                        loadBanners();
                    }
                }, 1000);
            }
        });
        wdSmartRefresh.setEnableLoadMore(false);
    }

    /**
     * 加载注册页邀请码验证接口数据
     */
    private void loadInvitePermission() {
        // Posts an empty body. The reply's result_data decides invitePermission, and both
        // callbacks go on to loadUserInfo so the user view loads either way.
        OkHttpUtils.postString()
                .url(ApiUrls.findRegistrationUrl)
                .content("")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The reply can arrive after onDestroyView; without a view the bound
                        // fields would be unbound, so nothing is touched.
                        if (getView() == null) return; // the page has gone meanwhile
                        // On a network error the user info still loads, using whatever
                        // invitePermission already held (0 on first load).
                        loadUserInfo();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        parseInvitePermission(response, id);
                        // Called only after parsing, so parseUserInfo sees the permission from
                        // this reply.
                        loadUserInfo();
                    }

                    private void parseInvitePermission(String response, int id) {
                        LogUtils.log("注册页验证邀请码返回数据", response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int code = object.getInt("result_code");
                            // A non-200 code leaves invitePermission unchanged.
                            if (code == 200) {
                                int permission = object.getInt("result_data");
                                // result_data 1 gives permission 1; any other number, such as 0 or
                                // 2, gives 0.
                                if (permission == 1) {
                                    invitePermission = 1;
                                } else {
                                    invitePermission = 0;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载用户名，等级，可用余额等用户信息
     */

    private void loadUserInfo() {
        // Sends the stored user_id, or an empty string if none is stored. A 200 reply fills every
        // user field on the page and replaces userInfo; other outcomes leave the old values
        // showing.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", SpUtils.getString(getActivity(), "user_id", ""));
        OkHttpUtils.postString()
                .url(ApiUrls.messageUrl)
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getView() == null) return;
                        Toast.makeText(getActivity(), R.string.onError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        parseUserInfo(response, id);
                    }

                    private void parseUserInfo(String response, int id) {
                        try {
                            if (response != null) {
                                // The reply text is turned back into bytes as ISO-8859-1, which
                                // maps chars 0–255 one-to-one to bytes, and those bytes are read
                                // as UTF-8. A body that had been decoded as Latin-1 gets its
                                // multi-byte characters back this way; characters above 255 would
                                // become '?'.
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("我的个人信息", result + "");
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.getInt("result_code");
                                // Another reply keeps the last loaded user, whose code copy copies.
                                if (code == 200) {
                                    userInfo = gson.fromJson(result, UserInfoBean.class);
                                    // The raw code was already checked above; this checks the same
                                    // field after Gson mapping, so the view update runs only when
                                    // both agree on 200.
                                    if (userInfo.getResult_code() == 200) {
                                        downloadUrl = userInfo.getDownload_url();
                                        wdTextName.setText(userInfo.getResult_user().getNickname());//用户名
                                        wdTextLv.setText(userInfo.getResult_user().getRankName());//用户等级
                                        wdTextAvailableprice.setText(userInfo.getResult_user().getBalance() + "元");//用户余额
                                        myUserJifen.setText(userInfo.getResult_user().getIntegral() + "");//用户积分
                                        //用户等级
                                        if (userInfo.getResult_user().getIs_rank() == 0) {
                                            wdTextLv.setVisibility(View.GONE);
                                            wdTextLv.setTag("1");
                                        } else {
                                            wdTextLv.setTag("2");
                                            wdTextLv.setVisibility(View.VISIBLE);
                                        }

                                        // With permission 1, a non-empty invitation_code shows the
                                        // code row and hides the generate button. An empty code
                                        // does the reverse. With any other permission, the whole
                                        // invite area and both children are hidden.
                                        if (invitePermission == 1) {
                                            yaoqingmaWaicengLl.setVisibility(View.VISIBLE);
                                            //判断是否有邀请码
                                            boolean invitationCodeEmpty = userInfo.getResult_user().getInvitation_code().equals("");
                                            if (!invitationCodeEmpty) {
                                                yaoqingmaLl.setVisibility(View.VISIBLE);
                                                shengchengBtn.setVisibility(View.GONE);
                                                yaoqingmaText.setText("邀请码:" + userInfo.getResult_user().getInvitation_code());
                                            } else {
                                                yaoqingmaLl.setVisibility(View.GONE);
                                                shengchengBtn.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            yaoqingmaWaicengLl.setVisibility(View.GONE);
                                            shengchengBtn.setVisibility(View.GONE);
                                            yaoqingmaLl.setVisibility(View.GONE);
                                        }
                                        // is_credit 0 hides wdTextDengji; any other value shows
                                        // it.
                                        if (userInfo.getResult_user().getIs_credit() == 0) {
                                            wdTextDengji.setVisibility(View.GONE);
                                        } else {
                                            wdTextDengji.setVisibility(View.VISIBLE);
                                        }

                                        //设置用户头像
                                        Glide.with(getActivity())
                                                .load(userInfo.getResult_user().getHead())
                                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(wdBtimgTouxiang);
                                        //保存手机号
                                        SpUtils.putString(getActivity(), "phonenum", userInfo.getResult_user().getPhone());
                                    }
                                } else {
                                    // Any non-200 code only shows a toast; userInfo and the views
                                    // keep their previous values.
                                    Toast.makeText(getActivity(), "更新个人信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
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
     * 加载返利名称的接口
     */
    private void loadRebateName() {
        // The body is a one-entry map with an empty key and value, serialized by Gson to {"":""}.
        HashMap<String, Object> params = new HashMap<>();
        params.put("", "");
        OkHttpUtils.postString()
                .url(ApiUrls.exchangeRateUrl)
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored, and rebateName and the label keep their previous
                    // values.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        parseRebateName(response, id);
                    }

                    private void parseRebateName(String response, int id) {
                        if (response != null) {
                            try {
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                JSONObject object = new JSONObject(result);
                                int code = object.getInt("result_code");
                                if (code == 200) {
                                    rebateInfo = gson.fromJson(result, DLBean.class);
                                    if (rebateInfo.getResult_code() == 200) {
                                        // Written to the static field, to preferences under
                                        // "rebate_name" and to the label. For example, a
                                        // rebate_name of "Y" makes the label read "我的Y".
                                        rebateName = rebateInfo.getResult_data().getRebate_name();
                                        SpUtils.putString(getActivity(), "rebate_name", rebateName);
                                        myZidingyiName.setText("我的" + rebateName);
                                    }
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
     * 生成邀请码
     */
    public void generateInvitationCode() {
        // Asks the server for a new invite code for the stored user_id. Network errors and non-200
        // replies change nothing, so the generate button stays visible.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", SpUtils.getString(getActivity(), "user_id", ""));
        OkHttpUtils.postString()
                .url(ApiUrls.randomCodeUrl)
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (getView() == null) return;
                parseInvitationCode(response, id);
            }

            private void parseInvitationCode(String response, int id) {
                LogUtils.log("生成邀请码返回信息", response);
                try {
                    // On success, the code is shown straight from this response, and no user info
                    // reload is sent: userInfo takes the new code for the copy button.
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("result_code") == 200) {
                        userInfo.getResult_user().setInvitation_code(object.getString("result_data"));
                        yaoqingmaLl.setVisibility(View.VISIBLE);
                        shengchengBtn.setVisibility(View.GONE);
                        yaoqingmaText.setText("邀请码:" + object.getString("result_data"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * ButterKnife routes clicks on every listed id to this one method, which switches on the view
     * id. An id with no case reaches default and does nothing.
     */
    @OnClick({R.id.wdno_btimg_setting, R.id.wdno_bt_login, R.id.wd_btimg_msg, R.id.wd_btimg_setting, R.id.wd_rl_info,
            R.id.wd_text_lv, R.id.wd_btrl_keyongye, R.id.wd_btrl_jifenbao, R.id.fuzhi_btn, R.id.shengcheng_btn,
            R.id.wd_bt_quanbu, R.id.wd_bt_daifk, R.id.wd_bt_yifk, R.id.wd_bt_success, R.id.wd_bt_wuxiao,
            R.id.wd_bt_findback, R.id.kuaisu_zhuanqu_yongjin, R.id.wd_bt_qiandao, R.id.wd_bt_yaoqingjl,
            R.id.wd_bt_tbgouwuche, R.id.wd_bt_tbsq, R.id.wd_bt_vip, R.id.wd_bt_footprint, R.id.wd_bt_anquancenter,
            R.id.wd_bt_helpcenter, R.id.wd_text_gongju})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //未登陆的前提下打开设置
            case R.id.wdno_btimg_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            //前往登陆页面
            case R.id.wdno_bt_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            //消息
            case R.id.wd_btimg_msg:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            //设置
            case R.id.wd_btimg_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            //个人资料
            case R.id.wd_rl_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            //我的等级
            case R.id.wd_text_lv:
                // Opens the level screen with tabflag 1.
                startActivity(new Intent(getActivity(), MyDengJiActivity.class).putExtra("tabflag", 1));
                break;
            //可用余额
            case R.id.wd_btrl_keyongye:
                // This id and wd_btrl_jifenbao both open the same balance screen with no extras.
                startActivity(new Intent(getActivity(), KeYongYEActivity.class));
                break;
            //积分宝
            case R.id.wd_btrl_jifenbao:
                startActivity(new Intent(getActivity(), KeYongYEActivity.class));
                break;
            //复制按钮
            case R.id.fuzhi_btn:
                // The copy reads userInfo at click time, so it copies whatever code the last
                // successful load or generation put there.
                clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the code from the last loaded userInfo, which is set only after a
                // successful loadUserInfo (a generated code is put into it).
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, userInfo.getResult_user().getInvitation_code()));
                Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();
                break;
            // Sends the generate request; on success the reply replaces the button with the new
            // code.
            case R.id.shengcheng_btn:
                generateInvitationCode();
                break;
            //我的订单(不同的需要进行不同的传递参数)
            case R.id.wd_bt_quanbu:
                // Each order button opens the order screen with its own key under "string" and
                // rebateName under "flag". It then posts the same key on the EventBus to whatever
                // subscribers are registered at that moment. This fragment's onEvent ignores these
                // keys.
                startActivity(new Intent(getActivity(), DingDanActivity.class).putExtra("string", "quanbu").putExtra("flag", rebateName));
                EventBus.getDefault().post(new EventBean("quanbu"));
                break;
            case R.id.wd_bt_daifk:
                startActivity(new Intent(getActivity(), DingDanActivity.class).putExtra("string", "dfk").putExtra("flag", rebateName));
                EventBus.getDefault().post(new EventBean("dfk"));
                break;
            case R.id.wd_bt_yifk:
                startActivity(new Intent(getActivity(), DingDanActivity.class).putExtra("string", "yfk").putExtra("flag", rebateName));
                EventBus.getDefault().post(new EventBean("yfk"));
                break;
            case R.id.wd_bt_success:
                startActivity(new Intent(getActivity(), DingDanActivity.class).putExtra("string", "ywc").putExtra("flag", rebateName));
                EventBus.getDefault().post(new EventBean("ywc"));
                break;
            case R.id.wd_bt_wuxiao:
                startActivity(new Intent(getActivity(), DingDanActivity.class).putExtra("string", "wx").putExtra("flag", rebateName));
                EventBus.getDefault().post(new EventBean("wx"));
                break;
            //订单找回
            case R.id.wd_bt_findback:
                startActivity(new Intent(getActivity(), DIngDanFindActivity.class));
                break;
            //申请联盟合伙人
            case R.id.kuaisu_zhuanqu_yongjin:
                // The "tuichu" preference is cleared before the request is sent.
                SpUtils.putString(getActivity(), "tuichu", "");
                applyAlliance();
                break;
            //签到
            case R.id.wd_bt_qiandao:
                // The stored user_id and the share domain are concatenated into the query string
                // as they are, with no URL encoding.
                startActivity(new Intent(getContext(), ZHJTActivity.class)
                        .putExtra("zhjturl", ApiUrls.signInPageUrl + "?userId=" + SpUtils.getString(getContext(), "user_id", "") + "&domain_Name=" + ApiUrls.shareDomain)
                        .putExtra("title", "签到"));
                break;
            //邀请记录
            case R.id.wd_bt_yaoqingjl:
                // Built from the share domain and the stored user_id, in the same way as the
                // sign-in URL.
                String yaoqingUrl = ApiUrls.shareDomain + "/soukeAppShare/h5service/html/yaoqing.html?userId=" + SpUtils.getString(getContext(), "user_id", "");
                startActivity(new Intent(getActivity(), ZHJTActivity.class)
                        .putExtra("zhjturl", yaoqingUrl)
                        .putExtra("title", "邀请奖励"));
                break;
            //淘宝订单
            case R.id.wd_bt_tbgouwuche:
                // The ad pid from ApiUrls is appended as the pid query parameter of the page
                // opened in the proxy web view.
                String baichuanurl = "https://ai.m.taobao.com/myTaobao.html?spm=&pid=" + ApiUrls.adPid;
                startActivity(new Intent(getActivity(), AliSdkWebViewProxyActivity.class)
                        .putExtra("isurl", baichuanurl)
                        .putExtra("title", "淘宝订单"));

                break;
            case R.id.wd_bt_tbsq:
                // This screen gets a "cartflag" extra instead of a URL.
                startActivity(new Intent(getActivity(), AliSdkWebViewProxyActivity.class)
                        .putExtra("cartflag", "gouwuche")
                        .putExtra("title", "购物车"));
                break;
            //vip跳转淘宝收藏
            case R.id.wd_bt_vip:
                // The favourites page opens only when AuthUtils reports authorization. Otherwise
                // the click just starts the authorization request, and the user must tap again
                // afterwards.
                if (AuthUtils.isAuthorized(getContext())) {
                    String vipurl = "https://ai.m.taobao.com/myTaobao.html?spm=a2e0b.10126084.9757809.4.123a32bcEGlR2G&pid=" + ApiUrls.adPid;
                    startActivity(new Intent(getActivity(), AliSdkWebViewProxyActivity.class)
                            .putExtra("isurl", vipurl)
                            .putExtra("title", "淘宝收藏"));
                } else {
                    AuthUtils.requestAuthorization(getContext());
                }

                break;
            case R.id.wd_bt_footprint:
                startActivity(new Intent(getActivity(), LiuLanZuJiActivity.class));
                break;
            case R.id.wd_bt_anquancenter:
                startActivity(new Intent(getActivity(), AnQuanActivity.class));
                break;
            case R.id.wd_bt_helpcenter:
                String helpurl = ApiUrls.shareDomain + "/soukeAppShare/h5service/html/help.html";
                startActivity(new Intent(getActivity(), ZHJTActivity.class).putExtra("zhjturl", helpurl).putExtra("title", "帮助中心"));
                break;
            default:
                break;
        }
    }

    /**
     * 申请联盟合伙人的接口
     */
    public void applyAlliance() {
        // Asks the server for the user's alliance state and opens a screen chosen by the reply. A
        // network error shows a toast; a non-200 code does nothing.
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", SpUtils.getString(getActivity(), "user_id", null));
        OkHttpUtils.postString()
                .url(ApiUrls.disPowerUrl)
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getView() == null) return;
                        Toast.makeText(getActivity(), R.string.onError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        parseApplyAlliance(response, id);
                    }

                    private void parseApplyAlliance(String response, int id) {
                        try {
                            if (response != null) {
                                // Same ISO-8859-1 to UTF-8 re-decoding as in parseUserInfo.
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("申请联盟合伙人返回数据", result + "");
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    int result_code = jsonObject.getInt("result_code");
                                    if (result_code == 200) {
                                        String result_data = jsonObject.getString("result_data");
                                        // result_data is read as a string and parsed again as its
                                        // own JSON object. getString also returns the text of a
                                        // nested object, so either form parses.
                                        JSONObject powerData = new JSONObject(result_data);
                                        int dis_power = powerData.getInt("dis_power");
                                        // Both keys are read before the branch, so a reply missing
                                        // is_pay throws JSONException and opens nothing, even when
                                        // dis_power is 2.
                                        int is_pay = powerData.getInt("is_pay");
                                        // dis_power 2 opens the partner screen, and 5 shows the
                                        // blacklist toast. Anything else, for example dis_power 1
                                        // with is_pay 0, opens the application screen with
                                        // applystate 1 and ispay 0.
                                        if (dis_power == 2) {
                                            startActivity(new Intent(getActivity(), AlliancePartnerActivity.class));
                                        } else if (dis_power == 5) {
                                            Toast.makeText(getActivity(), "您是黑名单用户", Toast.LENGTH_SHORT).show();
                                        } else {
                                            startActivity(new Intent(getActivity(), ApplyAllianceActivity.class)
                                                    .putExtra("applystate", dis_power)
                                                    .putExtra("ispay", is_pay));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }


    /**
     * 获得banner 的显示
     */
    private void initBannerList() {
        // Must run before any loadBanners reply, because the parse step hands its list to
        // bannerAdapter. onCreateView calls it first.
        LinearLayoutManager rvManager = new LinearLayoutManager(getActivity());
        bannerAdapter = new FragmentImagesRvAdapter();
        wdImagesRv.setHasFixedSize(true);
        wdImagesRv.setLayoutManager(rvManager);
        wdImagesRv.setAdapter(bannerAdapter);

        bannerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes bannerInfo's advert list, which is the same list given to
                // setNewData. A click before any 200 reply would find bannerInfo still null.
                int linktype = bannerInfo.getResult_data().getAdvert_banner().get(position).getLink_type_id();
                String linkUrl = bannerInfo.getResult_data().getAdvert_banner().get(position).getLink_url();
                String name = bannerInfo.getResult_data().getAdvert_banner().get(position).getAdv_name();
                // Link type 1 is a URL: Taobao short links go through showTaobaoPage, and anything
                // else opens in ZHJTActivity. Type 2 opens an article. Type 3 is either a URL or,
                // when it has no "http", a goods id. Other types and an empty type-3 link do
                // nothing.
                if (linktype == 1) {
                    if (linkUrl.contains("uland.taobao") || linkUrl.contains("s.click.taobao")) {
                        activity.showTaobaoPage(linkUrl, 0);
                    } else {
                        startActivity(new Intent(getContext(), ZHJTActivity.class)
                                .putExtra("zhjturl", linkUrl)
                                .putExtra("title", bannerInfo.getResult_data().getAdvert_banner().get(position).getAdv_name()));
                    }
                } else if (linktype == 2) {
                    activity.openNewsActivity(getActivity(), linkUrl, name);
                } else if (linktype == 3) {
                    if (linkUrl.contains("http")) {
                        activity.showTaobaoPage(linkUrl, 0);
                    } else if (!TextUtils.isEmpty(linkUrl)) {
                        activity.showTaobaoDetail(linkUrl);
                    }
                }
            }
        });
    }


    /**
     * 加载动态的轮播图的数据
     */

    private void loadBanners() {
        // Requests the ads for section_id 44. A 200 reply with a non-null advert list replaces the
        // adapter data and bannerInfo together.
        HashMap<String, Object> params = new HashMap<>();
        params.put("section_id", 44);
        OkHttpUtils.postString()
                .url(ApiUrls.advertAllUrl)
                .content(gson.toJson(params))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseBanners(response, id);
                    }

                    private void parseBanners(String response, int id) {
                        if (response != null) {
                            try {
                                String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("这是我的的轮播图", result + "");
                                JSONObject object = new JSONObject(result);
                                int code = object.getInt("result_code");
                                if (code == 200) {
                                    bannerInfo = gson.fromJson(result, BanKuaiLunBo.class);
                                    // When result_data or its advert list is null, the adapter
                                    // keeps its old items, yet bannerInfo has already been
                                    // replaced by the new reply.
                                    if (bannerInfo.getResult_data() != null) {
                                        if (bannerInfo.getResult_data().getAdvert_banner() != null) {
                                            bannerAdapter.setNewData(bannerInfo.getResult_data().getAdvert_banner());
                                            // Marks the list as having no further pages, which
                                            // matches load-more being off.
                                            bannerAdapter.loadMoreEnd();
                                        }
                                    }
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The trade SDK's destory call is tied to the fragment's destruction, not to its view.
        AlibcTradeSDK.destory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Reverses onCreateView: the views are unbound and the EventBus registration is removed
        // each time the view is torn down, so a recreated view can bind and register again.
        binder.unbind();
        EventBus.getDefault().unregister(this);
    }
}
