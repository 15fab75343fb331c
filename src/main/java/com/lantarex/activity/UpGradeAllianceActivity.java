/*
 * Shows the partner level of the user whose user_id is stored in SpUtils, the deposit refunded on
 * quitting and whether quitting is allowed, and routes taps to a payment screen for a level with a
 * larger quit_money or to a quit request. Each onResume posts the same user_id body twice to the
 * same info endpoint. One reply fills the three level slots and the refund amount, and the other
 * sets quitState, the quit button colour and the conditions text. Both replies overwrite the
 * shared applyData field, so onClick works on whichever reply arrived last. A confirmed quit posts
 * to the quit endpoint, stores a flag in SpUtils and closes the screen.
 */
package com.lantarex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.lantarex.bean.ApplyHeHuoRenBean;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.SpUtils;
import com.lantarex.utils.ApiUrls;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 升级合伙人界面
 */
public class UpGradeAllianceActivity extends BaseActivity {

    /**
     * ButterKnife.bind in onCreate injects these views, so they are null until that call; the
     * OnClick annotation on onClick wires taps on them.
     */
    @BindView(R.id.hehuoren_back)
    ImageView hehuorenBack;
    @BindView(R.id.hehuoren_tuichu)
    TextView hehuorenTuichu;
    @BindView(R.id.hehuoren_money)
    TextView hehuorenMoney;
    @BindView(R.id.hehuoren_jinpai)
    ImageView hehuorenJinpai;
    @BindView(R.id.hehuoren_yinpai)
    ImageView hehuorenYinpai;
    @BindView(R.id.hehuoren_tongpai)
    ImageView hehuorenTongpai;
    @BindView(R.id.hehuoren_xieyi_rl)
    RelativeLayout hehuorenXieyiRl;
    @BindView(R.id.jinpai)
    TextView jinpai;
    @BindView(R.id.yinpai)
    TextView yinpai;
    @BindView(R.id.tongpai)
    TextView tongpai;
    @BindView(R.id.jinpai_ll)
    LinearLayout jinpaiLl;
    @BindView(R.id.yinpai_ll)
    LinearLayout yinpaiLl;
    @BindView(R.id.tongpaipai_ll)
    LinearLayout tongpaipaiLl;
    @BindView(R.id.tuichu_tiaojian)
    TextView tuichuTiaojian;
    //升级合伙人的信息
    private ApplyHeHuoRenBean applyData;
    /**
     * Set to the member's level id when the level reply has two or more entries and one of them
     * matches member_level's id; with a single entry it keeps its previous value, 0 at first.
     */
    private int memberLevelId;
    /**
     * Slots 0, 1 and 2 hold the jinpai, yinpai and tongpai views in the order added in onCreate.
     * The level reply writes entry i of the level list into slot i, except that a lone entry goes
     * into slot 1.
     */
    private ArrayList<TextView> levelNameViews = new ArrayList<>();
    /**
     * Parallel to levelNameViews index for index, holding the images the level reply loads with
     * Glide.
     */
    private ArrayList<ImageView> levelHeadViews = new ArrayList<>();
    // 保证金的差价
    private String jinpaiDifference;
    /**
     * Like jinpaiDifference, the member's quit_money minus the compared level's quit_money as a
     * BigDecimal string; it is written and read only inside onClick.
     */
    private String yinpaiDifference;
    private String tongpaiDifference;
    /**
     * Months shown in the quit dialog; it stays empty until the level reply supplies again_apply,
     * so an early tap shows the message with no number.
     */
    private String againApplyMonths = "";
    //是否区应该退出联盟合伙人
    private int quitState;
    /**
     * One Gson instance both encodes the request bodies and decodes the replies into
     * ApplyHeHuoRenBean.
     */
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_grade_alliance);
        // bind must follow setContentView, because the annotated ids only exist once the layout is
        // inflated.
        ButterKnife.bind(this);
        // Order matters: indexes 0, 1 and 2 here are the slot indexes used by the level reply and
        // by the per-level click cases.
        levelNameViews.add(jinpai);
        levelNameViews.add(yinpai);
        levelNameViews.add(tongpai);
        levelHeadViews.add(hehuorenJinpai);
        levelHeadViews.add(hehuorenYinpai);
        levelHeadViews.add(hehuorenTongpai);
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, not only on creation, so returning from
        // PayStyleActivity reloads the levels and quit state. They run in parallel, and their
        // replies can arrive in either order.
        super.onResume();
        //升级合伙人信息
        loadMemberLevels();
        //联盟合伙人信息
        loadAllianceData();
    }

    //升级合伙人信息
    private void loadMemberLevels() {
        // The body is a single user_id key read from SpUtils, serialized by Gson and posted as
        // UTF-8 JSON.
        HashMap map = new HashMap();
        map.put("user_id", SpUtils.getString(this, "user_id", null));
        // Same endpoint and body as loadAllianceData; this callback uses the reply only for the
        // level slots and the refund amount.
        OkHttpUtils.postString().url(ApiUrls.ALLIANCE_INFO_URL)
                .content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            //请求数据成功返回的结果
            @Override
            public void onResponse(String response, int id) {
                handleLevelResponse(response, id);
            }

            //请求数据失败返回的结果
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request is only logged, so the slots keep their layout defaults or the
                // values shown last.
                LogUtils.log("onError", e.getMessage() + "");
            }

            public void handleLevelResponse(String response, int id) {
                try {
                    // Turns each char back into one Latin-1 byte and decodes those bytes as UTF-8,
                    // which recovers the text when the body was decoded as Latin-1; the other two
                    // handlers repeat this step.
                    String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException when result_code is missing, and the catch below
                    // then leaves the screen unchanged.
                    int reCode = jsonObject.getInt("result_code");
                    // A reply after the screen has closed is dropped: Glide loads no image there.
                    if (reCode == 200 && !isDestroyed()) {
                        LogUtils.log("升级合伙人返回数据", result + "");
                        // Overwrites any applyData that loadAllianceData set; both are parsed from
                        // the same request, and onClick reads the level list and member_level from
                        // whichever came last.
                        applyData = gson.fromJson(result, ApplyHeHuoRenBean.class);
                        if (applyData.getResult_data() != null) {
                            againApplyMonths = applyData.getResult_data().getAgain_apply();
                            LogUtils.log("是申请合伙人返回的月数吗", againApplyMonths);
                            // Entries with an empty quit_money are skipped, and a slot whose entry
                            // is skipped keeps its layout text and image.
                            for (int i = 0; i < applyData.getResult_data().getDengji().size(); i++) {
                                if (!TextUtils.isEmpty(applyData.getResult_data().getDengji().get(i).getQuit_money())) {
                                    // With one entry, its name and plain level_head image go into
                                    // slot 1, the middle view. The other two views are disabled,
                                    // so taps on them no longer reach onClick. memberLevelId is
                                    // not set on this path.
                                    if (applyData.getResult_data().getDengji().size() == 1) {
                                        levelNameViews.get(1).setText(applyData.getResult_data().getDengji().get(i).getLevel_name());
                                        Glide.with(UpGradeAllianceActivity.this).load(applyData.getResult_data().getDengji().get(i).getLevel_head())
                                                .placeholder(R.mipmap.commom_images_banner_shangpin).into(levelHeadViews.get(1));
                                        //只有一个等级时，
                                        // 则禁用其他升级合伙人的点击事件
                                        hehuorenJinpai.setEnabled(false);
                                        hehuorenTongpai.setEnabled(false);
                                    } else {
                                        // With two entries, entry 0 fills slot 0 and entry 1 fills
                                        // slot 1. Disabling the third view keeps the tongpai click
                                        // case from reading entry 2.
                                        if (applyData.getResult_data().getDengji().size() == 2) {
                                            hehuorenTongpai.setEnabled(false);
                                            levelNameViews.get(i).setText(applyData.getResult_data().getDengji().get(i).getLevel_name());
                                            //如果当前的等级等于你的当前等级
                                            if (applyData.getResult_data().getMember_level().getId()
                                                    == applyData.getResult_data().getDengji().get(i).getId()) {
                                                // The entry whose id equals member_level's id gets
                                                // its level_head_cho image instead of level_head,
                                                // which marks the member's own level.
                                                Glide.with(UpGradeAllianceActivity.this)
                                                        .load(applyData.getResult_data().getDengji().get(i).getLevel_head_cho())
                                                        .placeholder(R.mipmap.commom_images_banner_shangpin).into(levelHeadViews.get(i));
                                                //当前用户的会员等级
                                                memberLevelId = applyData.getResult_data()
                                                        .getMember_level().getId();
                                            } else {
                                                Glide.with(UpGradeAllianceActivity.this)
                                                        .load(applyData.getResult_data().getDengji().get(i).getLevel_head())
                                                        .placeholder(R.mipmap.commom_images_banner_shangpin).into(levelHeadViews.get(i));
                                            }
                                        } else {
                                            // Three or more entries: entry i fills slot i and no
                                            // view is disabled; apart from the setEnabled call,
                                            // this branch repeats the two-entry branch.
                                            levelNameViews.get(i).setText(applyData.getResult_data().getDengji().get(i).getLevel_name());
                                            //如果当前的等级等于你的当前等级
                                            if (applyData.getResult_data().getMember_level().getId()
                                                    == applyData.getResult_data().getDengji().get(i).getId()) {
                                                Glide.with(UpGradeAllianceActivity.this)
                                                        .load(applyData.getResult_data().getDengji().get(i).getLevel_head_cho())
                                                        .placeholder(R.mipmap.commom_images_banner_shangpin).into(levelHeadViews.get(i));
                                                //当前用户的会员等级
                                                memberLevelId = applyData.getResult_data()
                                                        .getMember_level().getId();
                                            } else {
                                                Glide.with(UpGradeAllianceActivity.this)
                                                        .load(applyData.getResult_data().getDengji().get(i).getLevel_head())
                                                        .placeholder(R.mipmap.commom_images_banner_shangpin).into(levelHeadViews.get(i));
                                            }
                                        }
                                    }
                                }
                            }
                            //退出合伙人时应该退的保证金
                            hehuorenMoney.setText(applyData.getResult_data().getMember_level().getQuit_money());
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    // A JSONException here is thrown before gson.fromJson runs, so applyData keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        });
    }

    //联盟合伙人信息
    public void loadAllianceData() {
        // Builds the same request as loadMemberLevels; this reply drives only quitState, the quit
        // button and the conditions text.
        HashMap map = new HashMap();
        map.put("user_id", SpUtils.getString(this, "user_id", null));
        OkHttpUtils.postString().url(ApiUrls.ALLIANCE_INFO_URL).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            //请求数据成功返回的结果
            @Override
            public void onResponse(String response, int id) {
                handleAllianceResponse(response, id);
            }

            //请求数据失败返回的结果
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtils.log("onError", e.getMessage() + "");
            }

            public void handleAllianceResponse(String response, int id) {
                try {
                    // Unlike the level handler, this one skips a null response.
                    if (response != null) {
                        String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                        JSONObject jsonObject = new JSONObject(result);
                        int reCode = jsonObject.getInt("result_code");
                        if (reCode == 200) {
                            LogUtils.log("联盟合伙人返回数据", result + "");
                            // Also overwrites applyData, so the level cases in onClick can run
                            // even if only this reply has arrived.
                            applyData = gson.fromJson(result, ApplyHeHuoRenBean.class);
                            if (applyData.getResult_data() != null) {
                                // A missing or non-numeric amount makes parseFloat throw, and
                                // the quit button and its conditions stay as they were.
                                float totalQuota = Float.parseFloat(applyData.getResult_data().getTotal_quota()); //累计佣金
                                float minMoney = Float.parseFloat(applyData.getResult_data().getMember_level().getMin_money());//退出所需的最低佣金
                                // Example: total_quota "120" against min_money "100" gives 120 ≥
                                // 100, so quitState becomes 1; "80" against "100" gives 2. If
                                // either amount parses to NaN, both comparisons are false and
                                // quitState keeps its previous value.
                                if (totalQuota > minMoney || totalQuota == minMoney) {
                                    quitState = 1;
                                    //总佣金大于最低佣金可以退出联盟合伙人
                                    hehuorenTuichu.setText("退出合伙人");
                                    // Both branches set the same text; only the background colour
                                    // and quitState differ, and in onClick quitState alone decides
                                    // whether the dialog opens.
                                    hehuorenTuichu.setBackgroundColor(getResources().getColor(R.color.zhudiaocolor));
                                } else if (totalQuota < minMoney) {
                                    quitState = 2;
                                    //总佣金小于最低佣金不能退出联盟合伙人
                                    hehuorenTuichu.setText("退出合伙人");
                                    hehuorenTuichu.setBackgroundColor(getResources().getColor(R.color.color_bg_d9d9d9));
                                }
                                // Built from member_level's level_name and min_money and from
                                // quit_day; a null field appears as the word null in the text.
                                tuichuTiaojian.setText("您现在是" + applyData.getResult_data().getMember_level().
                                        getLevel_name() + "，累计佣金达到" + applyData.getResult_data()
                                        .getMember_level().getMin_money() + "元才能退出合伙人" + "\n申请退出合伙人后，您的运营费将在" +
                                        applyData.getResult_data().getQuit_day() + "个工作日内完成退回");
                            }
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException | NumberFormatException | NullPointerException e) {
                    // Also catches NullPointerException, which covers a missing member_level or
                    // amount string inside the block above.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only ids that match a case below do anything.
     */
    @Override
    @OnClick({R.id.hehuoren_back, R.id.hehuoren_tuichu, R.id.hehuoren_jinpai, R.id.hehuoren_yinpai,
            R.id.hehuoren_tongpai, R.id.hehuoren_xieyi_rl, R.id.hehuoren_title, R.id.hehuoren_money_title,
            R.id.hehuoren_dengji_title, R.id.hehuoren_tiaojian_title})
    public void onClick(View view) {
        // The level cases need a level response parsed into applyData. Before that, applyData is
        // null and a level tap does nothing.
        switch (view.getId()) {
            //返回键
            case R.id.hehuoren_back:
                finish();
                break;
            //退出联盟合伙人
            case R.id.hehuoren_tuichu:
                // Only quitState 1 opens the dialog. The value 0, held before the alliance reply
                // arrives, and 2, set when the total is below the minimum, both ignore the tap.
                if (quitState == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Not cancelable, so the back key or an outside tap cannot dismiss it; the
                    // user must pick one of the two buttons.
                    builder.setCancelable(false);
                    builder.setTitle("温馨提示");
                    builder.setMessage("您确定要申请退出合伙人吗？一旦退出后，"
                            + againApplyMonths + "个月内不准再申请成为合伙人。");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the quit request; the screen closes only if that request
                            // returns result_code 200.
                            quitAlliance();
                        }
                    });
                    // An empty listener: the dialog button still dismisses the dialog, and nothing
                    // else changes.
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.show();
                }
                break;
            //金牌合伙人等级
            case R.id.hehuoren_jinpai:
                // result_data can be null even in a reply with result_code 200, and the handlers
                // allow for that; the tap then does nothing.
                if (applyData == null || applyData.getResult_data() == null) break;
                // The difference is the member's quit_money minus entry 0's, computed in
                // BigDecimal so decimal amounts compare exactly. Example: member "1000" and entry
                // 0 "5000" give "-4000".
                jinpaiDifference = new BigDecimal(applyData.getResult_data()
                        .getMember_level().getQuit_money()).subtract(new BigDecimal(applyData.
                        getResult_data().getDengji().get(0).getQuit_money())).toString();
                // compareTo returns -1, 0 or 1, so this test means difference ≥ 0. The member is
                // then already at or above this level and only sees a toast with their level name.
                if (new BigDecimal(jinpaiDifference).compareTo(BigDecimal.ZERO) == 1
                        || new BigDecimal(jinpaiDifference).compareTo(BigDecimal.ZERO) == 0) {
                    Toast.makeText(UpGradeAllianceActivity.this, "您现是"
                            + applyData.getResult_data().getMember_level().getLevel_name(), Toast.LENGTH_SHORT).show();
                } else {
                    // For a negative difference, the amount to pay is entry 0 minus the member's
                    // value, the same number with its sign flipped: 5000 − 1000 gives "4000". It
                    // is passed as chajia together with entry 0's id and name.
                    String minusJin = new BigDecimal(applyData.getResult_data()
                            .getDengji().get(0).getQuit_money()).subtract(new BigDecimal(applyData
                            .getResult_data().getMember_level().getQuit_money())).toString();
                    LogUtils.log("第一个点击算的差价", minusJin + "");
                    startActivity(new Intent(UpGradeAllianceActivity.this, PayStyleActivity.class).
                            putExtra("chajia", minusJin + "")
                            .putExtra("levelid", applyData.getResult_data()
                                    .getDengji().get(0).getId())
                            .putExtra("levelname", applyData.getResult_data()
                                    .getDengji().get(0).getLevel_name()));
                }
                break;
            //银牌合伙人等级
            case R.id.hehuoren_yinpai:
                if (applyData == null || applyData.getResult_data() == null) break;
                // With one entry the middle view shows entry 0, as the level reply places it
                // there, so the tap compares against entry 0; otherwise it compares against entry
                // 1.
                if (applyData.getResult_data().getDengji().size() == 1) {
                    yinpaiDifference = new BigDecimal(applyData.getResult_data()
                            .getMember_level().getQuit_money()).subtract(new BigDecimal(applyData.
                            getResult_data().getDengji().get(0).getQuit_money())).toString();
                } else {
                    yinpaiDifference = new BigDecimal(applyData.getResult_data()
                            .getMember_level().getQuit_money()).subtract(new BigDecimal(applyData.
                            getResult_data().getDengji().get(1).getQuit_money())).toString();
                }
                if (new BigDecimal(yinpaiDifference).compareTo(BigDecimal.ZERO) == 1
                        || new BigDecimal(yinpaiDifference).compareTo(BigDecimal.ZERO) == 0) {
                    Toast.makeText(UpGradeAllianceActivity.this, "您现是"
                            + applyData.getResult_data().getMember_level().getLevel_name(), Toast.LENGTH_SHORT).show();
                } else {
                    // Same index choice as above, so the paid difference and the extras describe
                    // the level actually shown in the tapped view.
                    if (applyData.getResult_data().getDengji().size() == 1) {
                        String minusYin = new BigDecimal(applyData.getResult_data()
                                .getDengji().get(0).getQuit_money()).subtract(new BigDecimal(applyData
                                .getResult_data().getMember_level().getQuit_money())).toString();
                        startActivity(new Intent(UpGradeAllianceActivity.this, PayStyleActivity.class).
                                putExtra("chajia", minusYin + "")
                                .putExtra("levelid", applyData.getResult_data()
                                        .getDengji().get(0).getId())
                                .putExtra("levelname", applyData.getResult_data()
                                        .getDengji().get(0).getLevel_name()));
                    } else {
                        String minusYin = new BigDecimal(applyData.getResult_data()
                                .getDengji().get(1).getQuit_money()).subtract(new BigDecimal(applyData
                                .getResult_data().getMember_level().getQuit_money())).toString();
                        startActivity(new Intent(UpGradeAllianceActivity.this, PayStyleActivity.class).
                                putExtra("chajia", minusYin + "")
                                .putExtra("levelid", applyData.getResult_data()
                                        .getDengji().get(1).getId())
                                .putExtra("levelname", applyData.getResult_data()
                                        .getDengji().get(1).getLevel_name()));
                    }
                }
                break;
            //铜牌合伙人等级
            case R.id.hehuoren_tongpai:
                if (applyData == null || applyData.getResult_data() == null) break;
                // Reads entry 2, which exists only with three or more entries; with fewer, the
                // level reply has disabled this view.
                tongpaiDifference = new BigDecimal(applyData.getResult_data().getMember_level()
                        .getQuit_money()).subtract(new BigDecimal(applyData
                        .getResult_data().getDengji().get(2).getQuit_money())).toString();
                if (new BigDecimal(tongpaiDifference).compareTo(BigDecimal.ZERO) == 1
                        || new BigDecimal(tongpaiDifference).compareTo(BigDecimal.ZERO) == 0) {
                    Toast.makeText(UpGradeAllianceActivity.this, "您现是"
                            + applyData.getResult_data().getMember_level().getLevel_name(), Toast.LENGTH_SHORT).show();
                } else {
                    // Mirrors the jinpai case for entry 2: the positive difference goes to
                    // PayStyleActivity as chajia with entry 2's id and name.
                    String minusTong = new BigDecimal(applyData.getResult_data().getDengji()
                            .get(2).getQuit_money()).subtract(new BigDecimal(applyData.
                            getResult_data().getMember_level().getQuit_money())).toString();
                    startActivity(new Intent(UpGradeAllianceActivity.this, PayStyleActivity.class).
                            putExtra("chajia", minusTong + "")
                            .putExtra("levelid", applyData.getResult_data()
                                    .getDengji().get(2).getId())
                            .putExtra("levelname", applyData.getResult_data()
                                    .getDengji().get(2).getLevel_name()));
                }
                break;
            //合伙人协议
            case R.id.hehuoren_xieyi_rl:
                // Opens the agreement page in ZHJTActivity, using ApiUrls.BASE_URL plus a fixed
                // path and a fixed title.
                startActivity(new Intent(UpGradeAllianceActivity.this, ZHJTActivity.class)
                        .putExtra("zhjturl", ApiUrls.BASE_URL + "/soukeAppShare/h5Distribution/hhr_xieyi.html")
                        .putExtra("title", "合伙人协议"));
                break;
        }
    }

    // 退出合伙人
    public void quitAlliance() {
        // Posts only the user_id to the quit endpoint; no amount or level is sent.
        HashMap map = new HashMap();
        map.put("user_id", SpUtils.getString(this, "user_id", null));
        OkHttpUtils.postString().url(ApiUrls.QUIT_ALLIANCE_URL).content(gson.toJson(map))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {
            //请求数据成功返回的结果
            @Override
            public void onResponse(String response, int id) {
                handleQuitResponse(response, id);
            }

            //请求数据失败返回的结果
            @Override
            public void onError(Call call, Exception e, int id) {
                // Errors are only logged, so the screen stays open and the dialog can be opened
                // again.
                LogUtils.log("onError", e.getMessage() + "");
            }

            public void handleQuitResponse(String response, int id) {
                try {
                    if (response != null) {
                        // Same Latin-1 to UTF-8 reinterpretation as the other two handlers.
                        String result = new String(response.getBytes("ISO-8859-1"), "utf-8");
                        LogUtils.log("退出联盟合伙人返回数据", result + "");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int reCode = jsonObject.getInt("result_code");
                            // On 200, the value tuile is stored under the key tuichu in SpUtils
                            // before finish closes the screen. Any other code leaves the screen
                            // open with no message.
                            if (reCode == 200) {
                                SpUtils.putString(UpGradeAllianceActivity.this, "tuichu", "tuile");
                                finish();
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
}
