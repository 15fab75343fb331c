/*
 * Builds the home screen: a two-column shop list whose header holds a banner carousel, a fixed
 * four-entry grid, a server-driven category grid, search entries and a clipboard prompt.
 * onCreateView binds the views, registers with EventBus and starts independent JSON POST requests
 * for banners, categories, the first shop page, the avatar, the activity popup and the update
 * check. Each response handler re-decodes the body, checks result_code and fills its part of the
 * header only while the view still exists. Pull-to-refresh and load-more reuse the same loaders,
 * and the page field is kept in step with successful loads. The update flow runs through the
 * UpdateCallback methods, and the progress dialog they share is created in showDownloadDialog, so
 * that method must run before updateProgress, onDownloadError or installApk.
 */
package com.lantarex.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lantarex.MyApplication;
import com.lantarex.R;
import com.lantarex.activity.AliSdkWebViewProxyActivity;
import com.lantarex.activity.AllSearchActivity;
import com.lantarex.activity.BaseActivity;
import com.lantarex.activity.CategoryActivity;
import com.lantarex.activity.HomeTaoBaoActivity;
import com.lantarex.activity.HomeTianMaoActivity;
import com.lantarex.activity.LoginActivity;
import com.lantarex.activity.MessageActivity;
import com.lantarex.activity.ShopContentLayoutActivity;
import com.lantarex.activity.SuperQuanActivity;
import com.lantarex.activity.UserInfoActivity;
import com.lantarex.activity.ZHJTActivity;
import com.lantarex.activity.ZhanNeiSearchActivity;
import com.lantarex.adapter.GridAdapter;
import com.lantarex.adapter.NewHomeAdapter;
import com.lantarex.adapter.NewHomeCategoryAdapter;
import com.lantarex.bean.BanKuaiGroup;
import com.lantarex.bean.BanKuaiLunBo;
import com.lantarex.bean.BanKuaiShop;
import com.lantarex.bean.EventBean;
import com.lantarex.bean.GridData;
import com.lantarex.bean.UserInfoBean;
import com.lantarex.listener.ItemClickListener;
import com.lantarex.update.ApkUpdater;
import com.lantarex.update.listener.UpdateCallback;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.AppInfoUtils;
import com.lantarex.utils.AuthUtils;
import com.lantarex.utils.DensityUtils;
import com.lantarex.utils.LogUtils;
import com.lantarex.utils.MoneyUtils;
import com.lantarex.utils.SpUtils;
import com.lantarex.view.DownloadDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.liji.circleimageview.CircleImageView;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/** 新版本本地化app首页 */
public class NewHomeFragment extends Fragment implements View.OnClickListener, UpdateCallback {

    /**
     * ButterKnife fields are usable only between ButterKnife.bind in onCreateView and
     * unbinder.unbind() in onDestroyView, so every response handler below checks getView() before
     * it touches them.
     */
    @BindView(R.id.new_home_user_icon) CircleImageView newHomeUserIcon; // 用户头像
    @BindView(R.id.new_home_help) ImageView newHomeHelp; // 帮助图片
    /**
     * Back-to-top button: onScrolled shows it once the list is scrolled far enough, and onClick
     * scrolls the list back to position 0.
     */
    @BindView(R.id.new_home_zhiding) ImageView newHomeZhiding;
    /**
     * Unread-push badge: it holds a decimal count as text, is restored from preferences by
     * initPushState and is bumped by the "pushstate" event.
     */
    @BindView(R.id.new_home_pushvolume_tv) TextView newHomepushvolume;
    /**
     * The shop list also carries the header view through its adapter, so the banner, the grids and
     * the search bar scroll together with the shops.
     */
    @BindView(R.id.new_home_shop_rv) RecyclerView newHomeShopRv;
    @BindView(R.id.refresh_footer) ClassicsFooter refreshFooter;
    @BindView(R.id.smartLayout) SmartRefreshLayout smartLayout;

    private View rootView;
    /**
     * The host activity must be a BaseActivity or the cast in onCreateView throws; it supplies
     * link generation, page openers, dialogs and event reports.
     */
    private BaseActivity baseActivity;
    // 轮播 viewpager
    private RollPagerView bannerPager;
    // 分类 Recyclerview
    private RecyclerView categoryRv;
    // 九宫格
    private RecyclerView gridRv;

    private LinearLayout searchLinear;
    private ImageView jdSearchIv; // 搜索京东
    private ImageView taobaoSearchIv; // 搜索淘宝
    private ImageView clipboardCloseIv;
    private TextView homeSearchTv; // 搜索框中的点击搜索

    private TextView clipboardContent;

    // 轮播图片网址集合
    private List<String> bannerUrls;
    /**
     * Holds the last parsed banner response. The banner click listener reads it at tap time, so
     * after a refresh the positions map to the new banners.
     */
    private BanKuaiLunBo bannerData;
    // 海报轮播适配器
    private MyPagetAdapter bannerAdapter;

    private GridData gridData;
    /**
     * Filled once by initEntryGrid from the parallel arrays categoryNames and categoryIcons.
     */
    private List<GridData> gridDataList = new ArrayList<>();
    private GridAdapter gridAdapter;

    private BanKuaiGroup categoryGroup;
    private View headerView; // rv头部 view
    private ImageView shopSearchIv; // 搜索淘宝商品的图标
    private RelativeLayout clipboardLayout; // 剪切板高亮区域
    private NewHomeCategoryAdapter categoryAdapter;
    private NewHomeAdapter shopAdapter;
    private GridLayoutManager shopLayoutManager;
    private GridLayoutManager categoryLayoutManager;
    private BanKuaiShop shopData;
    private UserInfoBean userInfo; // 用户信息
    /**
     * The last trimmed clipboard text read in onResume; it stays null until a text clip has been
     * read and is passed to the search screens.
     */
    private String clipboardText;
    private String numIid;
    private String userId;

    private Gson gson = new Gson();
    /**
     * The link for the tapped shop: it is reset on each tap and stays null when the item has no
     * usable URL.
     */
    private String clickUrl;
    // 功能分类
    private String[] categoryNames = new String[]{"淘宝", "天猫", "超级券", "飞猪出行"};
    // 功能分类图片
    private int categoryIcons[] = new int[]{R.mipmap.shouye_icon_taobao, R.mipmap.shouye_icon_tianmao,
            R.mipmap.shouye_icon_chaojiquan, R.mipmap.feizhu};
    /**
     * Holds the category entries from result_data index 1 onward. Every successful loadCategories
     * appends to it, so it must be cleared before a reload, as the refresh handler does.
     */
    private List<BanKuaiGroup.ResultDataBean> categoryList = new ArrayList<>();
    private Unbinder unbinder;
    /**
     * The last shop page requested. The load-more listener pre-increments it, and each failure
     * path steps it back to the page before the failed one.
     */
    private int page = 1;

    private String updateInfo1, updateInfo2, updateInfo3, updateInfo4, updateInfo5;
    /**
     * Static so permissionCallback can read it when the download starts; it is set only by a
     * checkAppUpdate response with result_code 500.
     */
    public static String downloadUrl = "";
    private String appVersion = "";

    private ApkUpdater apkUpdater;
    private DownloadDialog loadingDialog;
    /**
     * Mirrors the "pushstate" preference value ("true" or "false") that is written on badge
     * changes.
     */
    private String pushState;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home_layout, null);
        unbinder = ButterKnife.bind(this, rootView);
        // Fails with ClassCastException if the fragment is hosted by any activity that is not a
        // BaseActivity.
        baseActivity = (BaseActivity) getActivity();
        // 注册eventbus
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // Created before checkAppUpdate is called, because that request's response calls
        // startUpdate on it.
        apkUpdater = new ApkUpdater(this);

        // initPushState uses bound views, so it must follow ButterKnife.bind. loadBanners starts
        // before initHeaderView, so its response handler relies on bannerPager having been
        // assigned by the time it runs.
        initPushState();
        loadBanners();
        // Must precede initEntryGrid and loadShops, because gridRv, shopAdapter and the shop
        // layout manager are created here.
        initHeaderView();
        checkAppUpdate(); // 检查更新
        initEntryGrid(); // 初始化九宫格图片
        loadCategories();
        // Page 1 matches the field's initial value, so the first load-more asks for page 2.
        loadShops(1);
        initRefreshLayout();
        loadUserInfo();
        // Type 1 is sent on first creation; the login event sends type 0 instead.
        loadActivityInfo(1);
        return rootView;
    }

    private void initPushState() {
        // The badge is shown only when the stored "pushstate" equals "true", and the stored count
        // text is shown unchanged. With any other value the badge keeps its layout visibility.
        if (TextUtils.equals(SpUtils.getString(getActivity(), "pushstate", ""), "true")) {
            newHomepushvolume.setVisibility(View.VISIBLE);
            newHomepushvolume.setText(SpUtils.getString(getActivity(), "pushvolume", ""));
        }
    }

    // 初始化RecyclerView的头部View
    private void initHeaderView() {
        // Inflated against the list's parent so its layout params resolve, but not attached here
        // (false); addHeaderView attaches it to the adapter afterwards.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.new_home_rv_title_layout, (ViewGroup) newHomeShopRv.getParent(), false);
        bannerPager = headerView.findViewById(R.id.new_home_roll_view_pager);
        categoryRv = headerView.findViewById(R.id.new_home_category);
        gridRv = headerView.findViewById(R.id.new_home_grid_body);
        searchLinear = headerView.findViewById(R.id.new_home_search_linear);
        searchLinear.setOnClickListener(this);
        jdSearchIv = headerView.findViewById(R.id.jingdong_search_iv);
        jdSearchIv.setOnClickListener(this);
        taobaoSearchIv = headerView.findViewById(R.id.taobao_search_iv);
        taobaoSearchIv.setOnClickListener(this);
        clipboardCloseIv = headerView.findViewById(R.id.new_home_clipboard_close);
        clipboardCloseIv.setOnClickListener(this);
        homeSearchTv = headerView.findViewById(R.id.home_search);
        clipboardContent = headerView.findViewById(R.id.new_home_clipboard_content);
        shopSearchIv = headerView.findViewById(R.id.new_home_shop_search);
        clipboardLayout = headerView.findViewById(R.id.new_home_clipboard_rl);

        // 初始化本地化商品adapter
        shopLayoutManager = new GridLayoutManager(getActivity(), 2);
        newHomeShopRv.setLayoutManager(shopLayoutManager);
        newHomeShopRv.setHasFixedSize(true);
        shopAdapter = new NewHomeAdapter(getActivity());
        newHomeShopRv.setAdapter(shopAdapter);
        // 将头部view添加进去
        shopAdapter.addHeaderView(headerView);
        // Keeps load-more from firing while the first page does not fill the screen.
        shopAdapter.disableLoadMoreIfNotFullPage(newHomeShopRv);
        // baseRecyclerAdapter加载更多
        shopAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is incremented before the call, so with page 1 this requests page 2
                // and leaves the field at 2.
                loadShops(++page);
            }
        } , newHomeShopRv);

        newHomeShopRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the user drags and resumes only at SCROLL_STATE_IDLE,
                // so a fling stays paused until it has settled.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 禁止glide加载
                    Glide.with(getActivity()).pauseRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 恢复glide加载
                    Glide.with(getActivity()).resumeRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 显示商品列表滑动倒第几条的时候显示返回顶部按钮
                if (shopLayoutManager.findLastVisibleItemPosition() > 30) {
                    newHomeZhiding.setVisibility(View.VISIBLE);
                } else {
                    newHomeZhiding.setVisibility(View.GONE);
                }
            }
        });

        // 初始化分类布局
        categoryLayoutManager = new GridLayoutManager(getActivity(), 2);
        categoryRv.setLayoutManager(categoryLayoutManager);
        categoryRv.setHasFixedSize(true);
    }

    private void initRefreshLayout() {
        smartLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // 释放清理数据
                page = 1;
                categoryList.clear();
                loadBanners();
                loadCategories();
                // The adapter's backing list is emptied directly; the following loadShops(1)
                // response then calls setNewData with the fresh items.
                shopAdapter.getData().clear();
                loadShops(1);
                loadUserInfo();
                // Called right after the requests start, so the refresh indicator closes before
                // their responses arrive. The activity popup is not requested again here.
                smartLayout.finishRefresh();
            }
        });
    }

    // 获取本地化商品列表
    private void loadShops(final int page) {
        // Request body: section 0, the given page and 30 items per page. The parameter page
        // shadows the field, so the handlers below use NewHomeFragment.this.page to reach the
        // field.
        HashMap hashMap = new HashMap<>();
        hashMap.put("section_id", 0);
        hashMap.put("page", page);
        hashMap.put("size", 30);
        hashMap.put("client_type", "Android");
        OkHttpUtils
                .postString()
                .url(ApiUrls.homeShopUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        shopAdapter.loadMoreFail();
                        NewHomeFragment.this.page = page - 1; // the next load asks this page again
                        LogUtils.log("onError", e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A null response or a destroyed view ends the handler without touching
                        // the adapter or the page field.
                        if (response != null && getView() != null) {
                            try {
                                // Maps each char back to one byte through ISO-8859-1 and decodes
                                // the bytes as UTF-8. This restores UTF-8 text that was read as
                                // Latin-1; chars above 255 would become '?'.
                                String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("新首页商品返回数据", normalResponse + "");
                                JSONObject jsonObject = new JSONObject(normalResponse);
                                // Only result_code 200 counts as success; any other code goes to
                                // the failure branch below.
                                if (jsonObject.getInt("result_code") == 200) {
                                    shopData = gson.fromJson(normalResponse, BanKuaiShop.class);
                                    // 如果返回数据不为空则显示商品列表
                                    if (shopData.getResult_data().getItems().size() != 0) {
                                        // Page 1 replaces the whole list, and later pages are
                                        // appended after the existing items.
                                        if (page == 1) {
                                            shopAdapter.setNewData(shopData.getResult_data().getItems());
                                            shopAdapter.loadMoreComplete();
                                        } else {
                                            // A later page with fewer than 10 items ends
                                            // load-more; for example, page 4 returning 8 items
                                            // appends them and shows the end footer. A page with
                                            // 10 to 30 items keeps load-more active.
                                            if (shopData.getResult_data().getItems().size() < 10) {
                                                shopAdapter.addData(shopData.getResult_data().getItems());
                                                shopAdapter.loadMoreEnd();
                                            } else {
                                                shopAdapter.addData(shopData.getResult_data().getItems());
                                                shopAdapter.loadMoreComplete();
                                            }
                                        }
                                        // Re-registered after every successful load; the listener
                                        // reads shopAdapter.getData() at tap time, so it always
                                        // sees the current list.
                                        setShopClickListener();
                                    } else {
                                        // An empty page ends load-more and does not step the page
                                        // field back.
                                        Toast.makeText(getActivity(), R.string.loadmore, Toast.LENGTH_SHORT).show();
                                        shopAdapter.loadMoreEnd();
                                    }
                                } else {
                                    // A non-200 code shows the retry footer and steps the field
                                    // back, so the next load-more asks for the same page.
                                    shopAdapter.loadMoreFail();
                                    NewHomeFragment.this.page = page - 1;
                                }
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                shopAdapter.loadMoreFail();
                                NewHomeFragment.this.page = page - 1;
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    private void setShopClickListener() {
        // Nothing is registered until a response with a non-empty item list has been parsed.
        if (shopData.getResult_data() == null) {
            return;
        }
        if (shopData.getResult_data().getItems().size() == 0) {
            return;
        }
        shopAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A logged-out user gets a toast and the login screen; a logged-in user who is not
                // activated gets the activation dialog.
                if (AuthUtils.isNotLoggedIn(getContext())) {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    if (AuthUtils.isActivated(getContext())) {
                        clickUrl = null; // each tap uses only its own item's URLs
                        // The tap is reported with the item's num_iid and the stored user id
                        // before any navigation; reportShopClick does not wait for its response.
                        numIid = shopAdapter.getData().get(position).getNum_iid();
                        userId = SpUtils.getString(getActivity(), "user_id", "");
                        reportShopClick(numIid, userId);
                        // A non-empty item_end_time sends the tap to generateTaokeLink with
                        // click_url, or with null when click_url is empty. An empty item_end_time
                        // opens the detail screen instead.
                        if (!shopAdapter.getData().get(position).getItem_end_time().equals("")) {
                            if (!shopAdapter.getData().get(position).getClick_url().equals("")) {
                                clickUrl = shopAdapter.getData().get(position).getClick_url();
                            }
                            baseActivity.generateTaokeLink(numIid, shopAdapter.getData().get(position).getTitle(), 0, "tianjia", clickUrl);
                        } else {
                            // For the detail screen coupon_click_url is preferred over click_url;
                            // if both are empty, clickUrl stays null and "isurl" carries null.
                            if (!shopAdapter.getData().get(position).getCoupon_click_url().equals("")) {
                                clickUrl = shopAdapter.getData().get(position).getCoupon_click_url();
                            } else if (!shopAdapter.getData().get(position).getClick_url().equals("")) {
                                clickUrl = shopAdapter.getData().get(position).getClick_url();
                            }
                            // The coupon link is the item's quan_link with ApiUrls.adPid appended
                            // directly, with no separator added.
                            String quanlink = shopAdapter.getData().get(position).getQuan_link() + ApiUrls.adPid;
                            startActivity(new Intent(getActivity(), ShopContentLayoutActivity.class)
                                    .putExtra("numiid", shopAdapter.getData().get(position).getNum_iid())
                                    .putExtra("section_id", shopAdapter.getData().get(position).getSection_id())
                                    .putExtra("commission_rate", shopAdapter.getData().get(position).getCommission_rate())
                                    .putExtra("usertype", shopAdapter.getData().get(position).getUser_type())
                                    .putExtra("shoptitle", shopAdapter.getData().get(position).getTitle())
                                    .putExtra("shareprice", shopAdapter.getData().get(position).getShare_price())
                                    .putExtra("yuanjia", shopAdapter.getData().get(position).getZk_final_price())
                                    .putExtra("quanhou", shopAdapter.getData().get(position).getReal_price())
                                    .putExtra("quane", shopAdapter.getData().get(position).getCoupon_jian())
                                    .putExtra("couponstarttime", shopAdapter.getData().get(position).getCoupon_start_time())
                                    .putExtra("couponendtime", shopAdapter.getData().get(position).getCoupon_end_time())
                                    .putExtra("voluem", shopAdapter.getData().get(position).getVolume() + "")
                                    .putExtra("commission_type", shopAdapter.getData().get(position).getCommission_type())
                                    .putExtra("quan_link", quanlink)
                                    .putExtra("isurl", clickUrl));
                        }
                    } else {
                        AuthUtils.showActivateDialog(getContext());
                    }
                }
            }
        });
    }

    /**
     * A report the caller does not wait for: errors are only logged and the response is ignored.
     */
    public void reportShopClick(String num_iid, String user_id) {
        HashMap hashMap = new HashMap();
        hashMap.put("num_iid", num_iid);
        hashMap.put("user_id", user_id);
        OkHttpUtils
                .postString()
                .url(ApiUrls.shopClickUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {

                    }
                });
    }

    /**
     * Asks for the section 0 categories. Each successful response appends to categoryList and
     * installs a new adapter.
     */
    private void loadCategories() {
        HashMap hashMap = new HashMap<>();
        hashMap.put("section_id", 0);
        OkHttpUtils
                .postString()
                .url(ApiUrls.homeCategoryUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && getView() != null) {
                            try {
                                String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("新首页分类返回数据", normalResponse + "");
                                JSONObject jsonObject = new JSONObject(normalResponse);
                                if (jsonObject.getInt("result_code") == 200) {
                                    categoryGroup = gson.fromJson(normalResponse, BanKuaiGroup.class);
                                    if (categoryGroup.getResult_data().size() != 0) {
                                        // Starts at index 1, so the first result_data entry is
                                        // never listed; for example, 6 entries give 5 categories.
                                        for (int j = 1; j < categoryGroup.getResult_data().size(); j++) {
                                            categoryList.add(categoryGroup.getResult_data().get(j));
                                        }
                                        // A fresh adapter over the shared categoryList is set on
                                        // every successful response, and the click listener is
                                        // attached to that new adapter.
                                        categoryAdapter = new NewHomeCategoryAdapter(getActivity(), categoryList);
                                        categoryRv.setAdapter(categoryAdapter);
                                        categoryAdapter.notifyDataSetChanged();
                                        setCategoryClickListener();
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

    // 设置商品分类跳转
    private void setCategoryClickListener() {
        // categoryList position i holds result_data entry i + 1, so a tap on position 0 opens the
        // category from the second server entry.
        if (categoryList.size() != 0) {
            categoryAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(View v, int itemPosition) {
                    if (categoryGroup.getResult_data().size() != 0) {
                        startActivity(new Intent(getActivity(), CategoryActivity.class)
                                .putExtra("categoryid", categoryList.get(itemPosition).getId())
                                .putExtra("categorytitle", categoryList.get(itemPosition).getClass_cn()));
                    }
                }
            });
        }
    }

    // 加载轮播图
    private void loadBanners() {
        // A new list is made before the request, so a refresh starts with no banner URLs even if
        // the request then fails; the pager adapter reads this field directly.
        bannerUrls = new ArrayList<>();
        HashMap hashMap = new HashMap<>();
        hashMap.put("section_id", 0);
        OkHttpUtils
                .postString()
                .url(ApiUrls.homeBannerUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.log("onError", e.getMessage() + "");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && getView() != null) {
                            try {
                                String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                LogUtils.log("这是首页的轮播图", normalResponse + "");
                                JSONObject jsonObject = new JSONObject(normalResponse);
                                if (jsonObject.getInt("result_code") == 200) {
                                    bannerData = gson.fromJson(normalResponse, BanKuaiLunBo.class);
                                    // If result_data is null, the pager, its adapter and its
                                    // visibility all stay as they were.
                                    if (bannerData.getResult_data() != null) {
                                        // URLs are collected in advert_banner order, so a pager
                                        // position indexes the same banner in bannerData when it
                                        // is tapped.
                                        if (bannerData.getResult_data().getAdvert_banner() != null) {
                                            bannerPager.setVisibility(View.VISIBLE);
                                            for (int i = 0; i < bannerData.getResult_data().getAdvert_banner().size(); i++) {
                                                bannerUrls.add(bannerData.getResult_data().getAdvert_banner().get(i).getImg_url());
                                            }
                                            setBannerClickListener();
                                        } else {
                                            bannerPager.setVisibility(View.GONE);
                                        }
                                        // 设置轮播图
                                        bannerAdapter = new MyPagetAdapter(bannerPager);
                                        bannerPager.setAdapter(bannerAdapter);
                                        // Makes the first getRealCount call issue one more
                                        // notifyDataSetChanged.
                                        bannerAdapter.setNeedNotify(true);
                                        bannerAdapter.notifyDataSetChanged();

                                        // 轮播个数小于2不开启自动滚动
                                        if (bannerUrls.size() < 2) {
                                            bannerPager.pause();
                                        } else {
                                            bannerPager.resume();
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

    // 给轮播设置跳转
    public void setBannerClickListener() {
        // 设置点击事件
        bannerPager.setOnItemClickListener(new com.jude.rollviewpager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Banner data is read at tap time from bannerData, with position indexing
                // advert_banner directly.
                final int linkTypeId = bannerData.getResult_data().getAdvert_banner().get(position).getLink_type_id();
                final String linkUrl = bannerData.getResult_data().getAdvert_banner().get(position).getLink_url();
                final String linkTitle = bannerData.getResult_data().getAdvert_banner().get(position).getAdv_name();
                // Link type 1 needs no login: links containing "uland.taobao" or "s.click.taobao"
                // open through showTaobaoPage, and all others open in ZHJTActivity with the banner
                // name as title.
                if (linkTypeId == 1) {
                    if (linkUrl.contains("uland.taobao") || linkUrl.contains("s.click.taobao")) {
                        baseActivity.showTaobaoPage(linkUrl, 0);
                    } else {
                       startActivity(new Intent(getContext(), ZHJTActivity.class)
                                .putExtra("zhjturl", linkUrl)
                                .putExtra("title", bannerData.getResult_data().getAdvert_banner().get(position).getAdv_name()));
                    }
                }
                // 其它点击跳转必须要是登陆且激活的用户
                else {
                    if (AuthUtils.isNotLoggedIn(getContext())) {
                        Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getContext(), LoginActivity.class));
                    } else {
                        if (AuthUtils.isActivated(getContext())) {
                            // Type 2 opens a news page. Type 3 treats a link containing "http" as
                            // a page URL and any other non-empty value as an item for
                            // showTaobaoDetail. Any other type does nothing.
                            if (linkTypeId == 2) {
                                baseActivity.openNewsActivity(getActivity(), linkUrl, linkTitle);
                            } else if (linkTypeId == 3) {
                                if (linkUrl.contains("http")) {
                                    baseActivity.showTaobaoPage(linkUrl, 0);
                                } else {
                                    if (!TextUtils.isEmpty(linkUrl))
                                        baseActivity.showTaobaoDetail(linkUrl);
                                }
                            }
                        } else {
                            AuthUtils.showActivateDialog(getContext());
                        }
                    }
                }
            }
        });
    }

    // 获取用户头像
    private void loadUserInfo() {
        // Sends the stored user id, or an empty string when none is stored.
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", SpUtils.getString(getActivity(), "user_id", ""));
        OkHttpUtils
                .postString()
                .url(ApiUrls.userInfoUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (getView() == null) return; // the page has gone meanwhile
                        Toast.makeText(getActivity(), R.string.onError, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (response != null && getView() != null) {
                            try {
                                String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                                JSONObject jsonObject = new JSONObject(normalResponse);
                                // result_code is checked both in the raw JSON and again in the
                                // parsed bean before the avatar is loaded.
                                if (jsonObject.getInt("result_code") == 200) {
                                    userInfo = gson.fromJson(normalResponse, UserInfoBean.class);
                                    if (userInfo.getResult_code() == 200) {
                                        // DiskCacheStrategy.SOURCE caches the downloaded original
                                        // image rather than the resized result.
                                        Glide
                                                .with(getActivity()).load(userInfo.getResult_user().getHead()).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                .into(newHomeUserIcon);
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

    // 初始化九宫格图片
    public void initEntryGrid() {
        // categoryNames and categoryIcons are indexed in step, so both arrays must have the same
        // length.
        for (int i = 0; i < categoryNames.length; i++) {
            gridData = new GridData();
            gridData.setName(categoryNames[i]);
            gridData.setImage(categoryIcons[i]);
            gridDataList.add(gridData);
        }
        // The span count equals the number of entries, so all four entries share one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), gridDataList.size());
        gridRv.setLayoutManager(gridLayoutManager);
        gridRv.setHasFixedSize(true);
        gridAdapter = new GridAdapter(getActivity(), gridDataList);
        gridRv.setAdapter(gridAdapter);
        gridAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int itemPosition) {
                // Positions follow the array order: 0 to 2 open their screens directly, while 3
                // requires login and activation.
                switch (itemPosition) {
                    case 0:
                        startActivity(new Intent(getActivity(), HomeTaoBaoActivity.class));
                        break;

                    case 1:
                        startActivity(new Intent(getActivity(), HomeTianMaoActivity.class));
                        break;

                    case 2:
                        startActivity(new Intent(getActivity(), SuperQuanActivity.class));
                        break;

                    case 3:
                        if (AuthUtils.isNotLoggedIn(getActivity())) {
                            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        } else {
                            if (AuthUtils.isActivated(getActivity())) {
                                startActivity(new Intent(getActivity(), AliSdkWebViewProxyActivity.class).putExtra("isurl", "https://s.click.taobao.com/t?e=m%3D2%26s%3D2zqBqbMLb%2BQcQipKwQzePCperVdZeJviEViQ0P1Vf2kguMN8XjClAg5E2N4rk1jIh1wntvOGDCz0KZNZEGPh209OraZhzxO3P3cSGnYGWvFgpIutSW2I3oK88P%2FKzi0kxxWvg6Zgs%2BufKdnhu%2B44hB9qAVPM25K0cj5d26O5JTnBV7GfGbfBR06AKI8EMgZwgGJ6r9DajuEo%2Bq0qHgj4%2Fr%2BOY9SrDkfyH5S%2BAXadU8u31WUvb1IPCiGFCzYOOqAQ").putExtra("title", "飞猪出行"));
                            } else {
                                AuthUtils.showActivateDialog(getActivity());
                            }
                        }
                        break;
                }
            }
        });
    }

    // 点击事件
    @OnClick({R.id.new_home_user_icon, R.id.new_home_help, R.id.new_home_zhiding})
    @Override
    public void onClick(View v) {
        // Handles the three top views bound through @OnClick and the header views that register
        // this fragment with setOnClickListener(this).
        switch (v.getId()) {
            // 点击用户头像
            case R.id.new_home_user_icon:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;

            // 点击帮助
            case R.id.new_home_help:
                // Opening messages clears the badge: the state is stored as "false" and the hidden
                // text is reset to "1".
                pushState = "false";
                newHomepushvolume.setText("1");
                newHomepushvolume.setVisibility(View.GONE);
                SpUtils.putString(MyApplication.getAppContext(), "pushstate", pushState);
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;

            case R.id.new_home_zhiding:
                // Jumps to the header without animation; the scroll listener then hides this
                // button again.
                newHomeShopRv.scrollToPosition(0);
                break;

            // 京东搜索
            case R.id.jingdong_search_iv:
                // Search with checkState 2 and clipboardText, which is null when no text clip has
                // been read. The clipboard is not cleared on this path.
                clipboardLayout.setVisibility(View.GONE);
                // 1=淘宝商品搜索，2=京东商品搜索
                startActivity(new Intent(getActivity(), AllSearchActivity.class)
                        .putExtra("shopName", clipboardText)
                        .putExtra("checkState", 2));
                break;

            // 淘宝搜索
            case R.id.taobao_search_iv:
                clipboardLayout.setVisibility(View.GONE);
                // The query comes from the displayed clipboard text, trimmed, not from
                // clipboardText. The clipboard is cleared below even when login or activation
                // stops the search.
                if (AuthUtils.isNotLoggedIn(getActivity())) {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    if (AuthUtils.isActivated(getActivity())) {
                        startActivity(new Intent(getActivity(), ZhanNeiSearchActivity.class)
                                .putExtra("shopName", clipboardContent.getText().toString().trim())
                                .putExtra("zhanwaistate", 1));
                    } else {
                        AuthUtils.showActivateDialog(getActivity());
                    }
                }
                // 设置空进去,这样下次再进来希望不会再弹出来了
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                break;

            // 关闭剪切板内容
            case R.id.new_home_clipboard_close:
                clipboardLayout.setVisibility(View.GONE);
                // 设置空进去,这样下次再进来希望不会再弹出来了
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                break;

            // 首页的搜索
            case R.id.new_home_search_linear:
                clipboardLayout.setVisibility(View.GONE);
                // The general search uses checkState 1 with clipboardText.
                startActivity(new Intent(getActivity(), AllSearchActivity.class)
                        .putExtra("shopName", clipboardText)
                        .putExtra("checkState", 1));
                // 设置空进去,这样下次再进来希望不会再弹出来了
                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, ""));
                break;

        }
    }

    // 弹出更新提示并准备下载进度框
    @Override
    public void showDownloadDialog(String url) {
        // Shows the update notes dialog and only builds the progress dialog; it first appears when
        // updateProgress calls show. The download itself later uses the static downloadUrl.
        showUpdateDialog();
        loadingDialog = new DownloadDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setTitle("正在下载");
        loadingDialog.setCustomTitle(LayoutInflater.from(getActivity()).inflate(R.layout.title_dialog, null));
        loadingDialog.setMessage("正在下载");
        // The dialog stays indeterminate until the first progress callback sets a fixed 0–100
        // range.
        loadingDialog.setIndeterminate(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loadingDialog.setCancelable(false);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Toast.makeText(getActivity(), "正在下载~请勿乱按~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 回调更新下载数据
    @Override
    public void updateProgress(int progress) {
        // 设置现在的进度
        loadingDialog.show();
        loadingDialog.setIndeterminate(false);
        // With a maximum of 100, progress is read as a percentage; for example, 45 fills the bar
        // to 45%.
        loadingDialog.setMax(100);
        loadingDialog.setProgress(progress);
    }

    // 开始下载错误回调
    @Override
    public void onDownloadError(String msg) {
        // Requires showDownloadDialog to have created loadingDialog first, as do updateProgress
        // and installApk.
        loadingDialog.dismiss();
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }


    // 7.0适配安装包
    @Override
    public void installApk(File saveFile) {
        try {
            // The authority is the package name plus ".fileProvider" and must match the
            // FileProvider declared for the app.
            String fileProviderName = getActivity().getApplicationContext().getPackageName() + ".fileProvider";
            Uri imageUri = FileProvider.getUriForFile(MyApplication.getAppContext(), fileProviderName, saveFile);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0以上
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(imageUri, "application/vnd.android.package-archive");
            } else {
                i.setDataAndType(Uri.fromFile(saveFile), "application/vnd.android.package-archive");
            }
            loadingDialog.dismiss();
            startActivity(i);
            // The app's own process ends right after the installer activity is started.
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assigned in each onResume and used by onClick to clear the clip; header taps happen only
     * after the fragment has resumed.
     */
    private ClipboardManager clipboardManager;
    /**
     * A keyword cut out of the clipboard text by onResume; it keeps its last value when a later
     * clip has no brackets.
     */
    private String clipKeyword = "";

    // onresume activity回到前台的时候进行操作
    @Override
    public void onResume() {
        super.onResume();
        // 新注册用户回到首页时请求一次活动信息
        if (SpUtils.getString(getActivity() , "newregister" , "").equals("zhuce")) {
            SpUtils.putString(getActivity() , "newregister" , "cancle");
            baseActivity.requestActivityDialog();
        }
        LogUtils.log("我是首页的onresume方法  我走了吗");
        clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only plain-text clips are read, and only their first item.
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClipDescription()
                .hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            ClipData.Item item = clipboardManager.getPrimaryClip().getItemAt(0);
            if (item.getText() != null) {
                // 读取剪切板中的文本
                clipboardText = item.getText().toString().trim();
                // An empty trimmed text leaves the clipboard prompt's visibility unchanged.
                if (!clipboardText.equals("")) {
                    clipboardLayout.setVisibility(View.VISIBLE);
                    clipboardContent.setText(clipboardText);
                    // Later matches overwrite earlier ones. For example, "买【毛巾】(a)（棉）" sets "a",
                    // then "毛巾", then "棉", so the full-width parentheses win whenever all three
                    // match.
                    if (clipboardText.contains("(") && clipboardText.contains(")") && clipboardText.contains("【") && clipboardText.contains("】")) {
                        // The split on "(" keeps the text after the first "(" and before the next
                        // "("; the split on ")" then keeps everything before the first ")".
                        String[] split = clipboardText.split("\\(", -1)[1].split("\\)", -1);
                        LogUtils.log("包含()字符的截取", Arrays.toString(split));
                        clipKeyword = split[0];
                    }

                    if (clipboardText.contains("【") && clipboardText.contains("】")) {
                        String[] split = clipboardText.split("【", -1)[1].split("】", -1);
                        LogUtils.log("包含【】字符的截取", Arrays.toString(split));
                        clipKeyword = split[0];
                    }

                    if (clipboardText.contains("（") && clipboardText.contains("）") && clipboardText.contains("【") && clipboardText.contains("】")) {
                        String[] split = clipboardText.split("（", -1)[1].split("）", -1);
                        LogUtils.log("包含（）字符的截取", Arrays.toString(split));
                        clipKeyword = split[0];
                    }

                }
            } else {
                // A first item with no text hides the prompt.
                clipboardLayout.setVisibility(View.GONE);
            }
        }

    }

    // eventbus接受
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Events are delivered on the main thread. "denglu" reloads the avatar and requests the
        // activity popup with type 0, "syshuaxin" reloads only the avatar, and "pushstate" bumps
        // the badge.
        if (event.getMsg().equals("denglu")) {
            // 获取用户头像
            loadUserInfo();
            // 请求活动接口
            loadActivityInfo(0);
        }else if (event.getMsg().equals("syshuaxin")) {
            loadUserInfo();
        }else if (event.getMsg().equals("pushstate")) {
            pushState = "true";
            // A visible badge is incremented; a hidden one starts again at "1".
            if (newHomepushvolume.getVisibility() == View.VISIBLE) {
                newHomepushvolume.setText(incrementPushVolume(newHomepushvolume.getText().toString().trim()));
            }else {
                newHomepushvolume.setText("1");
                newHomepushvolume.setVisibility(View.VISIBLE);
            }

            // Both the state and the count are persisted, so initPushState can restore the badge
            // when the view is recreated.
            SpUtils.putString(MyApplication.getAppContext(), "pushstate", pushState);
            SpUtils.putString(MyApplication.getAppContext(), "pushvolume", newHomepushvolume.getText().toString());
            LogUtils.log("我收到回调了吗", "=========");
        }
    }

    /**
     * Adds one in decimal, for example "9" becomes "10"; empty text stays empty, and non-numeric
     * text makes BigDecimal throw NumberFormatException.
     */
    private String incrementPushVolume(String pushVolume) {
        if (TextUtils.isEmpty(pushVolume)) {
            return "";
        }else {
            return new BigDecimal(pushVolume).add(BigDecimal.ONE).toString();
        }
    }

    // 请求活动接口
    private void loadActivityInfo(final int showactivitydialog) {
        // The request carries the stored user id, the current time, the caller's type and scene 0.
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", SpUtils.getString(getActivity(), "user_id", ""));
        hashMap.put("time", MoneyUtils.currentTime());
        hashMap.put("type", showactivitydialog);
        hashMap.put("scene", 0);
        OkHttpUtils.postString()
                .url(ApiUrls.activityUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        try {
                            String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("这请求活动返回的数据", normalResponse);
                            JSONObject jsonObject = new JSONObject(normalResponse);
                            // A 200 response must contain result_data with img, link and title; a
                            // missing key raises JSONException, which is only printed.
                            if (jsonObject.getInt("result_code") == 200) {
                                JSONObject resultData = jsonObject.getJSONObject("result_data");
                                // This path always passes toType 2, so a tap reports
                                // reportActivityEvent(0, 1).
                                showActivityDialog(resultData.getString("img"), resultData.getString("link"), resultData.getString("title"), 2);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public void showActivityDialog( final String image, final String url, final String title, final int toType) {
        NiceDialog.init()
                .setLayoutId(R.layout.activity_dialog_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        Glide
                                .with(getActivity()).load(image).asBitmap().into((ImageView) holder.getView(R.id.activity_dialog_img));
                        holder.setOnClickListener(R.id.activity_dialog_img, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // toType 1 reports (0, 0), and any other value reports (0, 1);
                                // both the image and the close button send the same report.
                                if (toType == 1) {
                                    baseActivity.reportActivityEvent(0 , 0);
                                }else {
                                    baseActivity.reportActivityEvent(0 , 1);
                                }

                                // An empty link only closes the dialog; a non-empty link opens
                                // ZHJTActivity with the given title.
                                if (!TextUtils.isEmpty(url)) {
                                    startActivity(new Intent(getActivity(), ZHJTActivity.class)
                                            .putExtra("zhjturl", url)
                                            .putExtra("title", title));
                                }
                                dialog.dismiss();
                            }
                        });

                        holder.setOnClickListener(R.id.activity_dialog_dismiss, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (toType == 1) {
                                    baseActivity.reportActivityEvent(0 , 0);
                                }else {
                                    baseActivity.reportActivityEvent(0 , 1);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setWidth(270)
                .setOutCancel(false)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(baseActivity.getSupportFragmentManager());
    }

    /**
     * Sends the installed version name and code. If reading them throws, the request still goes
     * out without those fields.
     */
    public void checkAppUpdate() {
        HashMap hashMap = new HashMap();
        try {
            hashMap.put("app_version", AppInfoUtils.getVersionName(getActivity()));
            hashMap.put("app_code", AppInfoUtils.getVersionCode(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url(ApiUrls.checkUpdateUrl)
                .content(gson.toJson(hashMap))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getView() == null) return;
                        try {
                            String normalResponse = new String(response.getBytes("ISO-8859-1"), "utf-8");
                            LogUtils.log("这是判断APP是否升级回的数据", normalResponse);
                            JSONObject jsonObject = new JSONObject(normalResponse);
                            // In this exchange result_code 500 means a newer version exists. The
                            // five notes, the download URL and the version name are kept for
                            // showUpdateDialog and the download.
                            if (jsonObject.getInt("result_code") == 500) {
                                JSONObject resultData = jsonObject.getJSONObject("result_data");
                                updateInfo1 = resultData.getString("updateinfo_1");
                                updateInfo2 = resultData.getString("updateinfo_2");
                                updateInfo3 = resultData.getString("updateinfo_3");
                                updateInfo4 = resultData.getString("updateinfo_4");
                                updateInfo5 = resultData.getString("updateinfo_5");
                                downloadUrl = resultData.getString("downloadurl");

                                appVersion = resultData.getString("app_version");

                                // "you" and "wu" in "upversion" record whether the last check
                                // found an update, and "upversionname" keeps the offered version.
                                SpUtils.putString(getActivity(), "upversion", "you");
                                SpUtils.putString(getActivity(), "upversionname", appVersion);

                                apkUpdater.startUpdate("1.0");

                            } else {
                                SpUtils.putString(getActivity(), "upversion", "wu");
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
     * Builds the notes dialog. Its confirm button asks for storage permissions, and the download
     * starts only when they are granted.
     */
    private void showUpdateDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.activity_updataapk_layout)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(com.othershe.nicedialog.ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setText(R.id.updata_apk_version, "V" + appVersion);
                        LinearLayout my_dialog_content = holder.getView(R.id.updata_apk_content);
                        TextView textView1 = new TextView(getActivity());
                        // One LayoutParams instance is shared by all five note views, each getting
                        // a 10dp left margin and a 15dp top margin.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(DensityUtils.dp2px(getActivity(), 10.0f), DensityUtils.dp2px(getActivity(), 15.0f), 0, 0);
                        textView1.setText(updateInfo1);
                        textView1.setLayoutParams(layoutParams);
                        TextView textView2 = new TextView(getActivity());
                        textView2.setText(updateInfo2);
                        textView2.setLayoutParams(layoutParams);
                        TextView textView3 = new TextView(getActivity());
                        textView3.setText(updateInfo3);
                        textView3.setLayoutParams(layoutParams);
                        TextView textView4 = new TextView(getActivity());
                        textView4.setText(updateInfo4);
                        textView4.setLayoutParams(layoutParams);
                        TextView textView5 = new TextView(getActivity());
                        textView5.setText(updateInfo5);
                        textView5.setLayoutParams(layoutParams);
                        my_dialog_content.addView(textView1);
                        my_dialog_content.addView(textView2);
                        my_dialog_content.addView(textView3);
                        my_dialog_content.addView(textView4);
                        my_dialog_content.addView(textView5);
                        holder.setOnClickListener(R.id.updata_apk_go, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 100 is the value permissionCallback switches on.
                                AndPermission.with(getActivity())
                                        .requestCode(100)
                                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .callback(permissionCallback)
                                        .start();
                                // The notes dialog closes as soon as the permission request
                                // starts, without waiting for its result.
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setOutCancel(true)
                .setAnimStyle(R.style.EnterExitAnimation)
                .show(getActivity().getSupportFragmentManager());
    }

    /**
     * Only request code 100 is handled. Success starts the download through the application
     * context, and refusal shows a toast.
     */
    private PermissionListener permissionCallback = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            switch (requestCode) {
                case 100:
                    apkUpdater.downloadApk(MyApplication.getAppContext() , downloadUrl);
                    break;
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            switch (requestCode) {
                case 100:
                    Toast.makeText(getActivity(), "没有给予权限哦~去设置吧~", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Banner pages built from bannerUrls, which loadBanners fills before it installs this adapter.
     */
    public class MyPagetAdapter extends LoopPagerAdapter {


        private boolean needNotify;

        public void setNeedNotify(boolean needNotify) {
            this.needNotify = needNotify;
        }

        public MyPagetAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // Each call creates a new ImageView that shows the placeholder until Glide finishes
            // loading the URL at that position.
            ImageView view = new ImageView(getActivity());
            Glide
                    .with(getActivity()).load(bannerUrls.get(position)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.commom_images_banner)
                    .into(view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return view;
        }

        @Override
        public int getRealCount() {
            //设置true之后刷新数据
            if (needNotify) {
                needNotify = false;
                notifyDataSetChanged();
            }
            return bannerUrls.size();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches onCreateView: the views are unbound and the EventBus subscription is dropped
        // with the view.
        unbinder.unbind();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Releases the updater before the fragment itself is destroyed.
        apkUpdater.release(getActivity());
        super.onDestroy();
    }
}
