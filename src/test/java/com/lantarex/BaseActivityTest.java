/*
 * Tests BaseActivity's shared behaviour by running it through MainActivity under Robolectric, with
 * TestServer answering the app's HTTP calls. Each test loads canned replies, starts the activity
 * (often with text on the clipboard), then waits with idleUntil for the requests it expects. It
 * then checks their JSON bodies, the NiceDialog views, toasts and the screens started. The helpers
 * share the controller, activity and last started intent as fields, so start must run before req,
 * next or nice touch act. setUp stores user_id "u1", which is why "u1" appears in the expected
 * request bodies.
 */
package com.lantarex;

import static com.lantarex.TestServer.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.*;
import com.lantarex.activity.*;
import com.lantarex.utils.*;
import com.othershe.nicedialog.BaseNiceDialog;

import java.util.ArrayList;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** BaseActivity, driven on MainActivity against TestServer. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    static {
        reset(); // sets the server address before ApiUrls is read
    }

    /**
     * The URLs are copied from ApiUrls once, at class load, so they carry the address set just
     * above. SEARCH is a fixed outside address that the item lookup calls. ITEM is a one-item
     * search reply, still in the ' quoting that reply converts.
     */
    private static final String Q = ApiUrls.queryTaoPasswordInfoUrl, LINK = ApiUrls.switchConnectionUrl,
            WIN = ApiUrls.findWindowUrl, REC = ApiUrls.saveWindowRecordUrl, SHARE = ApiUrls.recordShareNumUrl,
            PASS = ApiUrls.passwordUrl, HIST = ApiUrls.recordOutBrowseHistoryUrl, SEARCH = "http://pub.alimama.com/items/search.json",
            ITEM = "{'data':{'pageList':[{'auctionId':'88','title':'Cup','pictUrl':'p','zkPrice':9.9,'shopTitle':'S','tkRate':5}]}}";
    private Context app;
    private ClipboardManager clipboard;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;
    /**
     * Holds the intent that next took last, so a test can build the started screen from it, as
     * with the web view and the search screen below.
     */
    private Intent started;

    @Before
    public void setUp() {
        // Runs again before each test so that every test works against a freshly reset server, not
        // only the first test to load the class.
        reset();
        app = RuntimeEnvironment.getApplication();
        clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        set("user_id", "u1");
    }

    /** Replies with json written with ' for ". */
    private static void reply(String url, String json) {
        // Every ' becomes ", so no reply value written this way can contain an apostrophe.
        TestServer.reply(url, json.replace('\'', '"'));
    }

    private void set(String key, String value) {
        SpUtils.putString(app, key, value);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private String clip() {
        // The tests expect "" here after the app consumes a token, so the app leaves a clip
        // holding empty text rather than no clip.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Starts MainActivity with text on the clipboard (none if null). */
    private MainActivity start(String text) {
        // The text is placed before setup so it is already there when the activity first resumes;
        // later checks are triggered again with pause().resume().
        if (text != null) {
            copy(text);
        }
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        return act = ctl.get();
    }

    /** Waits for request n (from 1) to url and answers the values of keys in its JSON body. */
    private String req(String url, int n, String... keys) throws Exception {
        // n counts from 1, so request n sits at index n - 1; the wait is for at least n requests,
        // so extra later calls don't fail it.
        idleUntil(() -> requests(url).size() >= n);
        // The body buffer is cloned because readUtf8 consumes what it reads, and the same recorded
        // request may be read again. opt gives null for an absent key, so req(Q, 1, "password",
        // "user_id") yields "AbC1 u1" and a missing key shows up as "null".
        return pick(new JSONObject(requests(url).get(n - 1).getBody().clone().readUtf8())::opt, keys);
    }

    /** Waits for a started screen, checks its class and answers the given extras. */
    private String next(Activity a, Class<?> screen, String... keys) {
        // Peeking waits without consuming; getNextStartedActivity then removes the intent, so the
        // next call sees the following start.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        started = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return pick(key -> started.getExtras().get(key), keys);
    }

    private static String pick(Function<String, Object> values, String... keys) {
        StringBuilder out = new StringBuilder();
        for (String key : keys) {
            // Values are joined by single spaces with none leading, and a null value prints as
            // "null". With no keys the result is "".
            out.append(out.length() > 0 ? " " : "").append(values.apply(key));
        }
        return out.toString();
    }

    /** View id of a live NiceDialog of a, or null. */
    private View find(FragmentActivity a, int id) {
        View view = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Only added dialogs that are not being removed count, so a dialog that is being
            // dismissed no longer hides the wait for a new one. A later match replaces an earlier
            // one.
            if (f instanceof BaseNiceDialog && f.isAdded() && !f.isRemoving()) {
                view = f.getView().findViewById(id) != null ? f.getView().findViewById(id) : view;
            }
        }
        return view;
    }

    private View nice(FragmentActivity a, int id) {
        idleUntil(() -> find(a, id) != null);
        return find(a, id);
    }

    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void clipboardTokenOpensTheProductDialog() throws Exception {
        reply(Q, "{'result_code':200,'result_share_context':'好杯子','result_share_pic':'','result_share_url':'https://i.example/1'}");
        // The token is the text between the two € signs, "AbC1". It is sent as password, and after
        // it is read the clipboard is emptied so the same token is not looked up again.
        start("买它 €AbC1€ 打开");
        assertEquals("AbC1 u1", req(Q, 1, "password", "user_id"));
        assertEquals("好杯子", text(nice(act, R.id.share_shop_title)));
        assertEquals("", clip());
        nice(act, R.id.share_shop_ll).performClick();
        next(act, AliSdkWebViewProxyActivity.class);
        // The proxy screen is built from the captured intent to show that result_share_url reaches
        // the web view.
        WebView web = Robolectric.buildActivity(AliSdkWebViewProxyActivity.class, started).setup().get().findViewById(R.id.web_view);
        assertEquals("https://i.example/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void otherDelimitersAndTheNoShopDialog() throws Exception {
        start("x￥T2￥y # z");
        // ￥ pairs also delimit a token: "x￥T2￥y # z" yields T2 even though a # follows.
        assertEquals("T2", req(Q, 1, "password"));
        copy("a#T3#b");
        ctl.pause().resume();
        assertEquals("T3", req(Q, 2, "password"));
        copy("】没有口令【"); // without a 】 after the 【, the whole text names the shop
        ctl.pause().resume();
        // This gives the app time to send anything. The count still being 2 shows that text
        // without a €, ￥ or # pair started no lookup.
        idleFor(300);
        assertEquals(2, requests(Q).size());

        // A 404 for the token leads to the no-shop dialog instead of the product dialog.
        reply(Q, "{'result_code':404}");
        for (int i = 0; i < 4; i++) { // cancel, then go: logged out, not authorized, authorized
            copy("看【红【杯】子】€T4€");
            ctl.pause().resume();
            // The name runs from the first 【 to the last 】, so the nested brackets stay in it:
            // "看【红【杯】子】€T4€" gives "红【杯】子".
            assertEquals("红【杯】子", text(nice(act, R.id.app_noshop_popu_shopname)));
            assertEquals("", clip());
            nice(act, i == 0 ? R.id.app_noshop_popu_cancel : R.id.app_noshop_popu_go).performClick();
            // Waiting for the old dialog to go keeps the next round's nice from finding the dialog
            // it just closed.
            idleUntil(() -> find(act, R.id.app_noshop_popu_go) == null);
            if (i == 1) {
                assertEquals("请先登录", toast());
                next(act, LoginActivity.class);
                set("token", "tk");
            } else if (i == 2) {
                assertTrue(toast().startsWith("淘宝授权失败"));
                set("tbuserid", "tb");
            }
        }
        // Only the fourth round, with token and tbuserid both stored, reaches the search screen,
        // with zhanwaistate 1.
        assertEquals("红【杯】子 1", next(act, ZhanNeiSearchActivity.class, "shopName", "zhanwaistate"));
        // With the search screen on top, go hands it the new name in place.
        ActivityController<ZhanNeiSearchActivity> top = Robolectric.buildActivity(ZhanNeiSearchActivity.class, started).setup();
        copy("【新杯】€T5€");
        top.pause().resume();
        nice(top.get(), R.id.app_noshop_popu_go).performClick();
        ViewGroup content = top.get().findViewById(android.R.id.content);
        // The first content view's text ending in the new name shows the screen already on top
        // took the name in place; the next line checks that nothing new was started.
        idleUntil(() -> text(content.getChildAt(0)).endsWith("新杯"));
        assertNull(shadowOf(top.get()).peekNextStartedActivity());
    }

    @Test
    public void storedShareStateIsReportedUntilAccepted() throws Exception {
        reply(SHARE, "{'result_code':500}");
        set("recordweixinstate", "4");
        start("hi");
        // With "4" stored, the report is sent with share_type "1".
        assertEquals("1 u1", req(SHARE, 1, "share_type", "user_id"));
        idleFor(300);
        assertEquals("4", SpUtils.getString(app, "recordweixinstate", null)); // kept without a 200
        reply(SHARE, "{'result_code':200}");
        ctl.pause().resume();
        // After a 200 the stored value becomes "" rather than being removed; with the null
        // default, a removed key would throw here.
        idleUntil(() -> SpUtils.getString(app, "recordweixinstate", null).isEmpty());
    }

    /** generateTaokeLink with a reply (an HTTP 500 if null); waits for the loading dialog to go. */
    private void link(String json, String flag, String url) {
        if (json == null) {
            // This makes the server answer the conversion call with HTTP 500, which leads to the
            // timeout toast checked below.
            fail(LINK, 500);
        } else {
            reply(LINK, json);
        }
        act.generateTaokeLink("7", "杯", 0, flag, url);
        // The dialog is captured right after the call because it must already be showing, and
        // because later dialogs would replace what getLatestDialog returns.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idleUntil(() -> !loading.isShowing());
    }

    @Test
    public void linkConversionOpensTheItem() throws Exception {
        start(null);
        link("{'result_code':200,'result_data':'https://s.example/c'}", "tianjia", "");
        assertEquals("https://s.example/c", next(act, AliSdkWebViewProxyActivity.class, "isurl"));
        // The body carries is_ios 0, the item id and title, url_type 0 and the stored user id.
        assertEquals("0 7 杯 0 u1", req(LINK, 1, "is_ios", "item_id", "item_title", "url_type", "user_id"));
    }

    @Test
    public void linkConversionBranchesAndErrors() {
        start(null);
        // With result_code 500 and a non-empty given URL, the given URL is opened and result_data
        // is ignored.
        link("{'result_code':500,'result_data':'https://s.example/c'}", "tianjia", "https://given.example");
        assertEquals("https://given.example", next(act, AliSdkWebViewProxyActivity.class, "isurl"));
        // A 200 without result_data and with flag "tianjia" opens the shop page for item "7".
        link("{'result_code':200}", "tianjia", "");
        assertEquals("7", next(act, H5ShopWebAcitivity.class, "isshopid"));
        // With an empty flag, a 404 that carries result_data opens that URL through the trade SDK
        // page.
        link("{'result_code':404,'result_data':'https://s.example/404'}", "", "");
        assertEquals("https://s.example/404", ((AlibcPage) AlibcTrade.lastPage).getUrl());
        link("{'result_code':404}", "", ""); // the loading dialog goes without result_data too
        link("{'result_code':500,'result_message':'转链失败'}", "", "");
        assertEquals("转链失败", toast());
        link(null, "", "");
        assertEquals(app.getString(R.string.requesttimeout), toast());
        // Every earlier start was consumed by next, so null here shows the last four cases started
        // no screen.
        assertNull(shadowOf(act).peekNextStartedActivity());
    }

    @Test
    public void itemLookupRecordsAndConvertsTheItem() throws Exception {
        reply(SEARCH, ITEM);
        reply(HIST, "{'result_code':200}");
        reply(LINK, "{'result_code':200,'result_data':'https://s.example/88'}");
        start(null).fetchItemDetail("88");
        idleUntil(() -> AlibcTrade.lastPage != null);
        assertEquals("https://s.example/88", ((AlibcPage) AlibcTrade.lastPage).getUrl());
        // The lookup searches by the item's page URL built from the id, so for id 88 the query is
        // that item URL.
        assertEquals("http://item.taobao.com/item.htm?id=88", url(requests(SEARCH).get(0)).queryParameter("q"));
        // The history record carries every field of the first pageList entry, in the order the
        // keys list them.
        assertEquals("u1 88 Cup p 9.9 S 5", req(HIST, 1, "user_id", "auctionId", "title", "pictUrl", "zkPrice", "shopTitle", "tkRate"));
        // Conversion runs only after the history record succeeds, and it uses the searched item's
        // id and title.
        assertEquals("88 Cup", req(LINK, 1, "item_id", "item_title"));
    }

    @Test
    public void nullPageListAndFailedRecord() throws Exception {
        reply(SEARCH, "{'data':{'pageList':null}}");
        start(null).fetchItemDetail("66");
        idleUntil(() -> AlibcTrade.lastPage != null);
        // With no pageList, the flow falls back to the detail page for the raw id and shows the
        // toast.
        assertEquals("66", ((AlibcDetailPage) AlibcTrade.lastPage).getItemId());
        assertEquals("此商品购买后不支持存入", toast());
        reply(SEARCH, ITEM);
        reply(HIST, "{'result_code':500}");
        act.fetchItemDetail("88");
        // With no keys, req only waits for the history request; a 500 reply to it stops the flow,
        // so no conversion request follows.
        req(HIST, 1);
        idleFor(300);
        assertTrue(requests(LINK).isEmpty());
    }

    @Test
    public void activityPopUpsReportTheirTaps() throws Exception {
        start(null);
        // The activity sends its own pop-up request on start. It is waited for before the reply is
        // set, so that first request stays unanswered.
        req(WIN, 1); // the home tab's own pop-up request, unanswered
        reply(WIN, "{'result_code':200,'result_data':{'img':'','link':'https://a.example','title':'活动'}}");
        act.requestActivityDialog();
        // requestActivityDialog asks with scene 0 and type 0.
        assertEquals("0 0", req(WIN, 2, "scene", "type"));
        nice(act, R.id.activity_dialog_dismiss).performClick();
        // Dismissing records scene 1 and type 1, even though the request was for scene 0.
        assertEquals("1 1", req(REC, 1, "scene", "type"));
        idleUntil(() -> find(act, R.id.activity_dialog_img) == null);
        assertNull(shadowOf(act).peekNextStartedActivity());
        act.fetchActivityDialog(7);
        // fetchActivityDialog passes its argument as scene and always sends type 1.
        assertEquals("7 1", req(WIN, 3, "scene", "type"));
        nice(act, R.id.activity_dialog_img).performClick();
        assertEquals("https://a.example 活动", next(act, ZHJTActivity.class, "zhjturl", "title"));
        // Tapping the image opens the link with the title and records the same scene and type as
        // the request.
        assertEquals("7 1", req(REC, 2, "scene", "type"));
        idleUntil(() -> find(act, R.id.activity_dialog_img) == null);
    }

    private Dialog shareDialog(int type) {
        act.showTaoKouLingDialog("555", "u1", type);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Requests the WeChat SDK was handed (and turned down: no WeChat here). */
    private int wxSends() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) {
            // Each refused send logs one "sendReq failed" line, so the count equals the number of
            // share requests handed to the SDK.
            n += item.msg.startsWith("sendReq failed") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void shareTokenDialogCopiesAndShares() throws Exception {
        reply(PASS, "{'result_code':200,'result_share_context':'复制 ￥X1￥','result_share_pic':''}");
        start("旧");
        Dialog dialog = shareDialog(1);
        assertEquals("555 u1", req(PASS, 1, "num_iid", "user_id"));
        assertEquals("复制 ￥X1￥", text(dialog.findViewById(R.id.share_zhuan_content)));
        dialog.findViewById(R.id.share_zhuan_back).performClick();
        // Back closes the dialog without copying the share text and without sending anything.
        assertEquals("false 旧 0", dialog.isShowing() + " " + clip() + " " + wxSends());
        shareDialog(1).findViewById(R.id.share_zhuan_copy).performClick();
        // Copy puts the share text on the clipboard, makes one send and closes the dialog.
        assertEquals("false 复制 ￥X1￥ 1", dialog.isShowing() + " " + clip() + " " + wxSends());
    }

    @Test
    public void wechatShares() {
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        start(null).shareWebpage("https://w", "t", "c");
        act.shareWebpageWithThumb("https://w", "t", "c", image);
        act.shareWebpageToTimeline("https://w", "t", "c");
        act.shareImageToTimeline(image.copy(image.getConfig(), false));
        act.shareImage(image);
        // Each of the five share methods makes exactly one send.
        assertEquals(5, wxSends());
        // After the shares the stored share state is "1", the value the report test expects to be
        // sent on the next start.
        assertEquals("1", SpUtils.getString(app, "recordweixinstate", null));
        assertFalse(BaseActivity.isWeixinInstalled(act));
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is all isWeixinInstalled needs to answer true.
        shadowOf(app.getPackageManager()).installPackage(wechat);
        assertTrue(BaseActivity.isWeixinInstalled(act));
    }

    @Test
    public void tradePages() {
        start(null).showTaobaoDetail("42");
        assertEquals("42", ((AlibcDetailPage) AlibcTrade.lastPage).getItemId());
        // The three values are concatenated so that pid, adzone id and app key are all compared in
        // one check.
        assertEquals(ApiUrls.adPid + ApiUrls.adzoneId + ApiUrls.appKey, AlibcTrade.lastTaokeParams.getPid()
                + AlibcTrade.lastTaokeParams.getAdzoneid() + AlibcTrade.lastExtraParams.get("taokeAppkey"));
        act.showTaobaoPage("https://s.example/p", 0);
        assertEquals("https://s.example/p", ((AlibcPage) AlibcTrade.lastPage).getUrl());
        // Type 2 with an empty URL opens the my-orders page for order type 2, showing all orders.
        act.showTaobaoPage("", 2);
        AlibcMyOrdersPage orders = (AlibcMyOrdersPage) AlibcTrade.lastPage;
        assertTrue(orders.getOrderType() == 2 && orders.isAllOrders());
    }

    @Test
    public void openersAndHelpers() {
        start(null).openItemDetail("https://i.example/2");
        assertEquals("https://i.example/2 商品详情", next(act, AliSdkWebViewProxyActivity.class, "isurl", "title"));
        act.openShopWeb("9");
        assertEquals("9", next(act, H5ShopWebAcitivity.class, "isshopid"));
        act.openNewsActivity(act, "5", "上新");
        assertEquals("5 上新", next(act, JinRiShangXinActivity.class, "shangxinid", "fourimagetitle"));
        act.openSearchPage("cup");
        // Without a stored tbuserid, the search is refused with the authorization toast and no
        // screen is started.
        assertTrue(toast().startsWith("淘宝授权失败"));
        set("tbuserid", "tb");
        act.openSearchPage("cup");
        // The search URL carries the query and the ad pid from ApiUrls.
        assertEquals("https://ai.m.taobao.com/search.html?q=cup&pid=" + ApiUrls.adPid, next(act, ZhanWaiWebViewActivity.class, "isurl"));

        act.showLoadingWithMessage("稍等");
        Dialog loading = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        loading.getWindow().getDecorView().findViewsWithText(found, "稍等", View.FIND_VIEWS_WITH_TEXT);
        // The message must appear in exactly one view of the loading dialog.
        assertTrue(loading.isShowing() && found.size() == 1);
        act.hideLoading();
        assertFalse(loading.isShowing());

        View root = act.getWindow().getDecorView();
        Bitmap shot = act.captureView(root);
        // The width being above 0 shows that layout ran, so the size comparison is meaningful.
        assertTrue(root.getWidth() > 0 && shot.getWidth() == root.getWidth() && shot.getHeight() == root.getHeight());
    }
}
