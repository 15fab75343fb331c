/*
 * Robolectric tests of the mine tab inside MainActivity, driven by TestServer's canned replies and
 * by greenrobot EventBus messages. A test stubs replies with reply(), calls start() to open a new
 * activity signed in or out, and then waits with idleUntil or idleFor. It waits for view texts,
 * request counts, toasts or started intents. The helpers read views by id from the latest
 * activity, and opens() checks the class and extras of a started intent. Every activity a test
 * opens is kept so tearDown can close it. posted records EventBean messages only after a test
 * registers this object.
 */
package com.lantarex;

import static com.lantarex.R.id.*;
import static com.lantarex.TestServer.*;
import static com.lantarex.utils.ApiUrls.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.*;
import com.lantarex.activity.*;
import com.lantarex.bean.EventBean;
import com.lantarex.fragment.MyFragment;
import com.lantarex.utils.SpUtils;


import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    /**
     * Holds the controller from each start(), so tearDown can pause, stop and destroy every
     * activity a test opened. A test that closes one itself removes it from this list first.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();
    /**
     * Holds the messages that onEvent receives. It fills only after a test registers this object,
     * as buttonsOpenTheirScreens does.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * The request body expected wherever the mine tab sends the signed-in user's id. It matches
     * the user_id that start(true) stores.
     */
    private static final String U7 = "{\"user_id\":\"u7\"}";
    /**
     * The activity from the latest start() call; v, text, click and next all read from it.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Closes the activities in the order they were started.
        started.forEach(c -> c.pause().stop().destroy());
    }

    @Subscribe
    public void onEvent(EventBean bean) {
        posted.add(bean.getMsg());
    }

    /** Opens the mine tab of a new MainActivity, signed in as user u7 or signed out. */
    private void start(boolean loggedIn) {
        Context app = RuntimeEnvironment.getApplication();
        // A null token is the signed-out case, where the wdno_ll panel shows and no registration
        // or advert load is made.
        SpUtils.putString(app, "token", loggedIn ? "tk" : null);
        SpUtils.putString(app, "user_id", loggedIn ? "u7" : null);
        // setup() runs create, start and resume; the controller is kept so tearDown can close the
        // activity.
        started.add(Robolectric.buildActivity(MainActivity.class).setup());
        activity = started.get(started.size() - 1).get();
        // Tab 1 is the mine tab. Idling the main looper runs what the switch posted before the
        // caller checks.
        activity.selectTab(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View v(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) v(id)).getText().toString();
    }

    private boolean shown(int id) {
        return v(id).getVisibility() == View.VISIBLE;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be read
     * only once. It returns null when none was started.
     */
    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Taps the view, runs the main looper's pending work, and returns the screen the tap started,
     * or null.
     */
    private Intent click(int id) {
        v(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next();
    }

    private static void post(String msg) {
        EventBus.getDefault().post(new EventBean(msg));
    }

    private static int count(String url) {
        return TestServer.requests(url).size();
    }

    private static void reply(String url, String json) {
        // Lets the JSON be written with single quotes. Every single quote becomes a double quote,
        // so values cannot contain one.
        TestServer.reply(url, json.replace('\'', '"'));
    }

    /**
     * name, code, rank and credit fill nickname, invitation_code, is_rank and is_credit. The other
     * fields are fixed: rank name 银牌, balance 12.5, integral 300, phone 138, a download_url and a
     * head image under BASE_URL.
     */
    private static String user(String name, String code, int rank, int credit) {
        return "{'result_code':200,'download_url':'http://d/a.apk','result_user':{'nickname':'" + name
                + "','rankName':'银牌','balance':'12.5','integral':'300','is_rank':" + rank + ",'invitation_code':'"
                + code + "','is_credit':" + credit + ",'head':'" + BASE_URL + "/h.png','phone':'138'}}";
    }

    /** intent (or a tap on view id) opens screen with extras name, value, ... */
    private static void opens(Intent intent, Class<?> screen, String... extras) {
        // A null intent fails here with a NullPointerException, so a tap that opens nothing cannot
        // pass.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // String.valueOf turns int extras into text, so tabflag 1 is compared as "1", and a
            // missing extra reads as "null".
            assertEquals(extras[i + 1], String.valueOf(intent.getExtras().get(extras[i])));
        }
    }

    private void opens(int id, Class<?> screen, String... extras) {
        opens(click(id), screen, extras);
    }

    private static void toast(String text) {
        // Waits until the most recent toast has exactly this text. A toast shown after a reply is
        // handled passes once that reply arrives.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginStateChoosesThePanelAndTheLoads() {
        reply(messageUrl, user("小蓝", "", 1, 1));
        start(false);
        // Gives any load the signed-out tab might start time to reach the server before the counts
        // are taken.
        idleFor(300);
        assertTrue(shown(wdno_ll) && !shown(wd_smart_refresh));
        // The home tab asks for the user info too; the mine tab shows none.
        assertEquals("", text(wd_text_name));
        // Signed out, neither the registration state nor the adverts are requested.
        assertEquals(0, count(findRegistrationUrl) + count(advertAllUrl));

        // A second activity, now with a token, shows the refresh layout at once and then loads the
        // user and the adverts.
        start(true);
        assertTrue(!shown(wdno_ll) && shown(wd_smart_refresh));
        idleUntil(() -> text(wd_text_name).equals("小蓝") && count(advertAllUrl) > 0);
    }

    @Test
    public void userInfoFillsTheHeader() throws Exception {
        reply(findRegistrationUrl, "{'result_code':200,'result_data':1}");
        reply(messageUrl, user("小蓝", "LX26", 1, 1));
        start(true);
        // The invite text is the fixed prefix followed by the invitation_code LX26.
        idleUntil(() -> text(yaoqingma_text).equals("邀请码:LX26"));
        assertEquals(U7, body(messageUrl));
        // The balance 12.5 is shown as 12.5元; the nickname, rank name and integral are shown as
        // sent.
        assertEquals("小蓝 银牌 12.5元 300", text(wd_text_name) + " " + text(wd_text_lv) + " "
                + text(wd_text_availableprice) + " " + text(my_user_jifen));
        // Registration result 1, is_rank 1, is_credit 1 and a non-empty code show the level views
        // and both invite rows, and keep the generate button hidden.
        assertTrue(shown(wd_text_lv) && shown(wd_text_dengji) && shown(yaoqingma_waiceng_ll)
                && shown(yaoqingma_ll) && !shown(shengcheng_btn));
        // The phone from the reply is saved in preferences, and the download_url goes into a
        // static field of MyFragment.
        assertEquals("138", SpUtils.getString(activity, "phonenum", null));
        assertEquals("http://d/a.apk", MyFragment.downloadUrl);
        Object avatar = v(wd_btimg_touxiang).getTag();
        // The avatar view's tag has a private field named model; reading it by reflection shows
        // the head URL that was set for it.
        Field model = avatar.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(BASE_URL + "/h.png", model.get(avatar));
    }

    @Test
    public void userInfoBranchesAndErrors() {
        reply(findRegistrationUrl, "{'result_code':200,'result_data':0}");
        reply(messageUrl, user("小蓝", "LX26", 0, 0));
        start(true);
        idleUntil(() -> text(wd_text_name).equals("小蓝"));
        // Registration result 0 with is_rank and is_credit at 0 keeps the level views and the
        // outer invite row hidden.
        assertFalse(shown(wd_text_lv) || shown(wd_text_dengji) || shown(yaoqingma_waiceng_ll));

        // A reply with a non-200 result_code gives one toast, and an HTTP 500 failure gives the
        // onError toast; each is triggered by a kyyeshuaxin reload.
        reply(messageUrl, "{'result_code':500}");
        post("kyyeshuaxin");
        toast("更新个人信息失败，请稍后重试");
        TestServer.fail(messageUrl, 500);
        post("kyyeshuaxin");
        toast(activity.getString(R.string.onError));
    }

    @Test
    public void rebateNameLabelsThePointsAndTheOrders() {
        reply(exchangeRateUrl, "{'result_code':200,'result_data':{'rebate_name':'蓝豆'}}");
        start(true);
        // The label is 我的 followed by the rebate_name. The same name is saved in preferences and
        // passed as the flag extra of the order screen.
        idleUntil(() -> text(my_zidingyi_name).equals("我的蓝豆"));
        assertEquals("蓝豆", SpUtils.getString(activity, "rebate_name", null));
        opens(wd_bt_daifk, DingDanActivity.class, "flag", "蓝豆");
    }

    @Test
    public void generatedInviteCodeShowsAndIsCopied() {
        reply(findRegistrationUrl, "{'result_code':200,'result_data':1}");
        reply(messageUrl, user("小蓝", "", 1, 1));
        reply(randomCodeUrl, "{'result_code':200,'result_data':'NEW88'}");
        start(true);
        // An empty invitation_code with registration result 1 shows the generate button in place
        // of the invite row.
        idleUntil(() -> shown(shengcheng_btn));
        assertFalse(shown(yaoqingma_ll));
        // A refused reload keeps the loaded user: generate and copy still work.
        reply(messageUrl, "{'result_code':401}");
        post("syshuaxin");
        toast("更新个人信息失败，请稍后重试");
        // Generating a code sends U7 to randomCodeUrl and puts the returned NEW88 into the invite
        // text.
        click(shengcheng_btn);
        idleUntil(() -> text(yaoqingma_text).equals("邀请码:NEW88"));
        assertEquals(U7, body(randomCodeUrl));
        assertTrue(shown(yaoqingma_ll) && !shown(shengcheng_btn));

        // Copying puts the code, without its prefix, on the clipboard and shows a toast.
        click(fuzhi_btn);
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("NEW88", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRemadeViewTakesEventsAndRepliesAfterClosingAreDropped() {
        reply(messageUrl, user("小蓝", "", 1, 1));
        start(true);
        android.support.v4.app.FragmentManager tabs = activity.getSupportFragmentManager();
        android.support.v4.app.Fragment mine = tabs.findFragmentByTag("tab_mine");
        // Detaching and then attaching the fragment destroys and rebuilds its view, so the steps
        // below check that the new view receives EventBus posts.
        tabs.beginTransaction().detach(mine).commitNow();
        tabs.beginTransaction().attach(mine).commitNow();
        idleUntil(() -> text(wd_text_name).equals("小蓝") && settled()); // no 小蓝 reply comes after 小绿
        reply(messageUrl, user("小绿", "", 1, 1));
        post("syshuaxin");
        // The new nickname shows that the rebuilt view handled syshuaxin.
        idleUntil(() -> text(wd_text_name).equals("小绿"));
        // Both tabs ask for the user again, and the screen closes before the replies come.
        reply(userInfoUrl, user("小绿", "", 1, 1));
        delay(messageUrl, 500);
        delay(userInfoUrl, 500);
        post("syshuaxin");
        // The activity is removed from started so tearDown does not close it a second time. It
        // closes while both delayed replies are still pending.
        started.remove(0).pause().stop().destroy();
        // The delayed replies arrive within this second, after the close. The test passes if
        // handling them throws nothing.
        idleFor(1000);
    }

    @Test
    public void bannerTapsFollowTheirLinkType() {
        reply(advertAllUrl, "{'result_code':200,'result_data':{'advert_banner':["
                + "{'link_type_id':1,'link_url':'https://uland.taobao.com/a'},"
                + "{'link_type_id':1,'link_url':'https://s.click.taobao.com/b'},"
                + "{'link_type_id':1,'link_url':'https://m.shop.cn/c','adv_name':'店'},"
                + "{'link_type_id':2,'link_url':'n9','adv_name':'新闻'},"
                + "{'link_type_id':3,'link_url':'https://s.taobao.com/d'},"
                + "{'link_type_id':3,'link_url':'5566'},{'link_type_id':3,'link_url':''}]}}");
        start(true);
        RecyclerView list = (RecyclerView) v(wd_images_rv);
        // Seven children means every banner was bound, including the two with unusual links.
        idleUntil(() -> list.getChildCount() == 7);
        // Adverts are requested with section_id 44.
        assertEquals("{\"section_id\":44}", body(advertAllUrl));
        // These are the expected AlibcPage URLs for banners 0 to 4. A null entry makes the assert
        // compare null with null, because banners 2 and 3 open app screens, which are checked
        // afterwards.
        String[] pages = {"https://uland.taobao.com/a", "https://s.click.taobao.com/b", null, null, "https://s.taobao.com/d"};
        for (int i = 0; i < pages.length; i++) {
            list.getChildAt(i).performClick();
            assertEquals(pages[i], pages[i] == null ? null : ((AlibcPage) AlibcTrade.lastPage).getUrl());
        }
        // Started intents are read back newest first, so banner 3's screen comes before banner
        // 2's. A type 2 banner passes its link_url as shangxinid, and the type 1 link outside the
        // two Taobao ones opens ZHJTActivity with adv_name as its title.
        opens(next(), JinRiShangXinActivity.class, "shangxinid", "n9", "fourimagetitle", "新闻");
        opens(next(), ZHJTActivity.class, "zhjturl", "https://m.shop.cn/c", "title", "店");
        list.getChildAt(5).performClick();
        // A type 3 link made only of digits opens a detail page with that item id.
        assertEquals("5566", ((AlibcDetailPage) AlibcTrade.lastPage).getItemId());
        // Cleared so the next assert can show that an empty type 3 link hands no page to
        // AlibcTrade.
        AlibcTrade.lastPage = null;
        list.getChildAt(6).performClick();
        assertNull(AlibcTrade.lastPage);
    }

    @Test
    public void pullToRefreshEndsAfterASecondAndReloads() throws Exception {
        reply(messageUrl, user("小蓝", "", 1, 1));
        start(true);
        // Waits for the first load to finish, so the counts below can be compared with 2.
        idleUntil(() -> text(wd_text_name).equals("小蓝") && count(advertAllUrl) == 1);
        reply(messageUrl, user("小绿", "", 1, 1));
        SwipeRefreshLayout layout = (SwipeRefreshLayout) v(wd_smart_refresh);
        // The user pulls the content down and lets go: the spinner shows, the listener is told.
        long t = android.os.SystemClock.uptimeMillis();
        // Sends seventeen events 40 px apart: DOWN at y 0, MOVE from 40 to 600, and UP at 640, a
        // drag long enough to start a refresh.
        for (int y = 0; y <= 640; y += 40) {
            int action = y == 0 ? MotionEvent.ACTION_DOWN : y == 640 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
        }
        // The spinner still shows at 999 ms, and one more millisecond ends it, so the refresh
        // lasts exactly one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(layout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(layout.isRefreshing());
        // The refresh repeats the registration, advert and user loads, so the new 小绿 reply is
        // shown.
        idleUntil(() -> count(findRegistrationUrl) == 2 && count(advertAllUrl) == 2
                && text(wd_text_name).equals("小绿"));
    }

    @Test
    public void eventsSwitchTheLayoutAndReload() {
        reply(messageUrl, user("小蓝", "", 1, 1));
        start(false);
        // Only the stored token changes. The denglu post then switches to the signed-in layout at
        // once, without idling.
        SpUtils.putString(activity, "token", "tk");
        post("denglu");
        assertTrue(shown(wd_smart_refresh) && !shown(wdno_ll));
        idleUntil(() -> text(wd_text_name).equals("小蓝") && count(advertAllUrl) > 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab_mine").isHidden());

        // tuichu switches back to the signed-out panel.
        post("tuichu");
        assertTrue(shown(wdno_ll) && !shown(wd_smart_refresh));
        // Each message triggers a new user load. Using the message as the nickname shows which
        // load the text came from.
        for (String msg : new String[]{"syshuaxin", "kyyeshuaxin", "tixiantongzhi", "alliancetixian"}) {
            reply(messageUrl, user(msg, "", 1, 1));
            post(msg);
            idleUntil(() -> text(wd_text_name).equals(msg));
        }
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Signed out, only the setting and login buttons are tapped.
        start(false);
        opens(wdno_btimg_setting, SettingActivity.class);
        opens(wdno_bt_login, LoginActivity.class);

        reply(messageUrl, user("小蓝", "", 1, 1));
        start(true);
        idleUntil(() -> shown(wd_text_lv));
        opens(wd_btimg_setting, SettingActivity.class);
        opens(wd_btimg_msg, MessageActivity.class);
        opens(wd_rl_info, UserInfoActivity.class);
        opens(wd_text_lv, MyDengJiActivity.class, "tabflag", "1");
        opens(wd_btrl_keyongye, KeYongYEActivity.class);
        opens(wd_btrl_jifenbao, KeYongYEActivity.class);
        // Registering here lets posted record the key each order button posts.
        EventBus.getDefault().register(this);
        int[] orders = {wd_bt_quanbu, wd_bt_daifk, wd_bt_yifk, wd_bt_success, wd_bt_wuxiao};
        String[] tabs = {"quanbu", "dfk", "yfk", "ywc", "wx"};
        for (int i = 0; i < orders.length; i++) {
            // Each order button passes its tab key as the extra named string and posts the same
            // key on EventBus.
            opens(orders[i], DingDanActivity.class, "string", tabs[i]);
            assertEquals(tabs[i], posted.get(posted.size() - 1));
        }
        opens(wd_bt_findback, DIngDanFindActivity.class);
        // h5 and tb are the prefixes of the expected web page URLs. The sign-in URL carries userId
        // u7 and the shareDomain.
        String h5 = shareDomain + "/soukeAppShare/h5service/html/", tb = "https://ai.m.taobao.com/myTaobao.html?spm=";
        opens(wd_bt_qiandao, ZHJTActivity.class, "title", "签到",
                "zhjturl", signInPageUrl + "?userId=u7&domain_Name=" + shareDomain);
        opens(wd_bt_yaoqingjl, ZHJTActivity.class, "title", "邀请奖励", "zhjturl", h5 + "yaoqing.html?userId=u7");
        opens(wd_bt_tbgouwuche, AliSdkWebViewProxyActivity.class, "title", "淘宝订单", "isurl", tb + "&pid=" + adPid);
        opens(wd_bt_tbsq, AliSdkWebViewProxyActivity.class, "cartflag", "gouwuche", "title", "购物车");
        // With no tbuserid stored, this button opens nothing and shows a toast; once tbuserid is
        // set, it opens the web page.
        assertNull(click(wd_bt_vip));
        assertEquals("淘宝授权失败：无法连接淘宝", ShadowToast.getTextOfLatestToast());
        SpUtils.putString(activity, "tbuserid", "tb1");
        opens(wd_bt_vip, AliSdkWebViewProxyActivity.class, "title", "淘宝收藏",
                "isurl", tb + "a2e0b.10126084.9757809.4.123a32bcEGlR2G&pid=" + adPid);
        opens(wd_bt_footprint, LiuLanZuJiActivity.class);
        opens(wd_bt_anquancenter, AnQuanActivity.class);
        opens(wd_bt_helpcenter, ZHJTActivity.class, "title", "帮助中心", "zhjturl", h5 + "help.html");
    }

    /** Taps apply for partner, the server answering dis_power power: the screen opened. */
    private Intent apply(int power) {
        reply(disPowerUrl, "{'result_code':200,'result_data':{'dis_power':" + power + ",'is_pay':1}}");
        v(kuaisu_zhuanqu_yongjin).performClick(); // not click(): the screen may open in its idle
        // peekNextStartedActivity leaves the intent in place for next(). Power 5 starts no screen,
        // so the condition holds at once, and the caller waits for the toast instead.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null || power == 5);
        return next();
    }

    @Test
    public void applyingForPartnerOpensTheApplyScreen() {
        start(true);
        SpUtils.putString(activity, "tuichu", "1");
        // dis_power 3 and is_pay 1 reach the apply screen as the text extras applystate and ispay.
        opens(apply(3), ApplyAllianceActivity.class, "applystate", "3", "ispay", "1");
        // The tuichu preference, set to 1 beforehand, is cleared by the tap.
        assertEquals("", SpUtils.getString(activity, "tuichu", null));
        assertEquals(U7, body(disPowerUrl));
    }

    @Test
    public void partnerPowerBranchesAndErrors() {
        start(true);
        // dis_power 2 opens the partner screen instead of the apply screen.
        opens(apply(2), AlliancePartnerActivity.class);
        apply(5);
        toast("您是黑名单用户");
        // A blacklisted user gets no screen.
        assertNull(next());
        TestServer.fail(disPowerUrl, 500);
        // click() may return null here; the HTTP failure ends in the onError toast.
        click(kuaisu_zhuanqu_yongjin);
        toast(activity.getString(R.string.onError));
    }
}
