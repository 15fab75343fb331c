/*
 * Tests the home tab in MainActivity under Robolectric, using TestServer replies. It covers
 * banners, categories, the entry grid, the paged shop list, taps that need a login,
 * pull-to-refresh, the avatar, the push badge, the clipboard bar and activity pop-ups. Each test
 * loads replies, calls start, then waits on recorded requests or views, and checks the screens
 * started, request bodies and values stored through SpUtils. setUp always answers user info with a
 * head image from a local file so the avatar can load. tearDown drives the controller through
 * pause, stop and destroy, so every test must call start.
 */
package com.lantarex;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static com.lantarex.R.id.*;
import static com.lantarex.TestServer.*;
import static com.lantarex.utils.ApiUrls.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.drawable.Drawable;
import android.os.*;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.page.*;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.lantarex.activity.*;
import com.lantarex.bean.EventBean;
import com.lantarex.utils.*;
import java.io.File;
import java.time.Duration;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** The home tab (NewHomeFragment) of MainActivity, against TestServer replies. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static {
        TestServer.reset(); // the server first: ApiUrls reads its address
    }

    /**
     * S is the server's base address, so banner images and links under it are fetched from the
     * same server.
     */
    private static final String S = BASE_URL, SHOP = homeShopUrl;
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    @Before
    public void setUp() throws Exception {
        TestServer.reset();
        // The head is a file: URI, so the avatar image comes from disk rather than from a server
        // reply.
        String head = new File("stubs/backend/replies/img/shop1.png").toURI().toString();
        reply(userInfoUrl, j("{'result_code':200,'result_user':{'phone':'138','head':'" + head + "'}}"));
    }

    @After
    public void tearDown() {
        // ctl is set only by start; a test that never called it would fail here with a null
        // controller.
        ctl.pause().stop().destroy();
    }

    private static String j(String s) {
        return s.replace('\'', '"');
    }

    private static String ok(String data) {
        // data is raw JSON text that is placed unquoted under result_data, inside a result_code
        // 200 envelope.
        return j("{'result_code':200,'result_data':" + data + "}");
    }

    private void start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
    }

    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void put(String key, String value) {
        SpUtils.putString(RuntimeEnvironment.getApplication(), key, value);
    }

    private static String got(String key) {
        return SpUtils.getString(RuntimeEnvironment.getApplication(), key, "");
    }

    private static void login() {
        put("token", "t");
        put("phonenum", "138");
    }

    private void opened(Class<?> screen, Object... extras) {
        idleUntil(() -> shadowOf(act).peekNextStartedActivity() != null);
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            // The extras come in name/value pairs. The comparison uses equals, so a null value
            // asserts that the extra is absent or null.
            assertEquals(extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    private static void idle() {
        // This runs the tasks already due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int id, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and x is fixed at 100; only the action
        // and y vary.
        v(id).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
    }

    private ViewPager pager() {
        return ((RollPagerView) v(new_home_roll_view_pager)).getViewPager();
    }

    private int banners() {
        // This is the real banner count, not the looping adapter's count, and it is 0 before any
        // adapter is set.
        return pager().getAdapter() == null ? 0 : ((LoopPagerAdapter) pager().getAdapter()).getRealCount();
    }

    private void tapBanner(int index) {
        // The pager loops, so the current item can be far from 0. Rounding down to a multiple of
        // the banner count and adding index picks that banner in the current loop: with 2 banners,
        // item 501 and index 1 give 501.
        pager().setCurrentItem(pager().getCurrentItem() / banners() * banners() + index, false);
        // A down and an up at the same point make a tap on the pager.
        touch(new_home_roll_view_pager, ACTION_DOWN, 10);
        touch(new_home_roll_view_pager, ACTION_UP, 10);
    }

    private void pull() {
        // The list must be at the top for the drag to refresh instead of scroll.
        scrollTo(0);
        for (int y = 0; y < 640; y += 40) {
            // The drag moves from y 0 to 600 in 40-pixel steps, and the release at 640 ends it.
            touch(smartLayout, y == 0 ? ACTION_DOWN : ACTION_MOVE, y);
        }
        touch(smartLayout, ACTION_UP, 640);
    }

    /** "1 http://...": link type and link. */
    private static String banners(String... links) {
        String b = "";
        for (int i = 0; i < links.length; i++) {
            b += ",{'link_type_id':" + links[i].replace(" ", ",'link_url':'") + "','adv_name':'n" + i + "','img_url':'" + S + "/b" + i + "'}";
        }
        // substring(1) drops the leading comma, so at least one link is required.
        return ok("{'advert_banner':[" + b.substring(1) + "]}");
    }

    private static String shops(int from, int n) {
        String b = "";
        for (int i = from; i < from + n; i++) {
            b += ",{'num_iid':'" + i + "','item_end_time':'','click_url':'c','coupon_click_url':'','title':'t" + i + "'}";
        }
        // Items are numbered from from, with num_iid and title taken from that index; n of 0 gives
        // an empty list.
        return ok("{'items':[" + (n > 0 ? b.substring(1) : "") + "]}");
    }

    private RecyclerView list() {
        return v(new_home_shop_rv);
    }

    private int items() {
        // The adapter has one more position than there are items, at the start, so item index i
        // sits at adapter position i + 1.
        return list().getAdapter().getItemCount() - 1;
    }

    private View item(int index) {
        // This returns null and throws if the item is not laid out, so callers scroll to it first.
        return list().findViewHolderForAdapterPosition(index + 1).itemView;
    }

    private void scrollTo(int... indexes) {
        for (int index : indexes) {
            list().scrollToPosition(index + 1);
            idle();
        }
    }

    private static String lastBody(String url) {
        return requests(url).get(requests(url).size() - 1).getBody().clone().readUtf8();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private View popUp() {
        return act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment)
                .map(Fragment::getView).filter(x -> x != null).findFirst().orElse(null);
    }

    private Drawable avatar() {
        Drawable shown = ((ImageView) v(new_home_user_icon)).getDrawable();
        // Only a drawable that Glide loaded counts, so waiting for a non-null avatar waits for the
        // image load to finish.
        return shown instanceof GlideDrawable ? shown : null;
    }

    private static long asks(int type) {
        // This counts the pop-up requests whose body contains "type": followed by the given
        // number.
        return requests(activityUrl).stream()
                .filter(r -> r.getBody().clone().readUtf8().contains("\"type\":" + type)).count();
    }

    @Test
    public void bannersShowPlayAndOpenTheirLinks() {
        reply(homeBannerUrl, banners("1 https://s.click.taobao.com/t", "1 " + S + "/h5"));
        start();
        // Waiting for the second image request ensures both banner pages were built before
        // checking.
        idleUntil(() -> pager().getChildCount() > 0 && !requests(S + "/b1").isEmpty());
        assertEquals(2, banners());
        Drawable shown = ((ImageView) pager().getChildAt(0)).getDrawable();
        // The first page still shows the placeholder resource.
        assertEquals(R.mipmap.commom_images_banner, shadowOf(shown).getCreatedFromResId());
        tapBanner(0);
        assertEquals("https://s.click.taobao.com/t", ((AlibcPage) AlibcTrade.lastPage).getUrl());
        tapBanner(1);
        opened(ZHJTActivity.class, "zhjturl", S + "/h5", "title", "n1");
        int page = pager().getCurrentItem();
        // Four seconds of idle time let the auto-play advance exactly one page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(page + 1, pager().getCurrentItem());
    }

    @Test
    public void categoriesAfterTheFirstOpenTheirPage() {
        reply(homeCategoryUrl, ok("[{},{'id':'7','class_cn':'女装'},{'id':'8','class_cn':'男装'}]"));
        start();
        RecyclerView list = v(new_home_category);
        // The first, empty entry is not shown, so three entries give two views.
        idleUntil(() -> list.getChildCount() == 2);
        assertEquals("女装", text(list.getChildAt(0), item_category_name));
        list.getChildAt(1).performClick();
        opened(CategoryActivity.class, "categoryid", "8", "categorytitle", "男装");
    }

    @Test
    public void entryGridOpensItsScreens() {
        // login stores both token and phonenum, which the fourth entry needs to open its screen.
        login();
        start();
        String[] names = {"淘宝", "天猫", "超级券", "飞猪出行"};
        int[] icons = {R.mipmap.shouye_icon_taobao, R.mipmap.shouye_icon_tianmao, R.mipmap.shouye_icon_chaojiquan, R.mipmap.feizhu};
        Class<?>[] screens = {HomeTaoBaoActivity.class, HomeTianMaoActivity.class, SuperQuanActivity.class, AliSdkWebViewProxyActivity.class};
        for (int i = 0; i < 4; i++) {
            View entry = ((RecyclerView) v(new_home_grid_body)).getChildAt(i);
            assertEquals(names[i], text(entry, item_grid_name));
            assertEquals(icons[i], shadowOf(((ImageView) entry.findViewById(item_grid_image)).getDrawable()).getCreatedFromResId());
            entry.performClick();
            opened(screens[i], i == 3 ? new Object[]{"title", "飞猪出行"} : new Object[0]);
        }
    }

    @Test
    public void shopListLoadsRetriesAndEndsPagesWhileScrollingAndGoesBackToTop() {
        reply(SHOP, shops(0, 30));
        start();
        idleUntil(() -> items() == 30);
        // The first page is page 1 with size 30.
        assertTrue(body(SHOP).contains(j("'page':1")) && body(SHOP).contains(j("'size':30")));
        // The next page request fails with a 500.
        fail(SHOP, 500);
        scrollTo(29);
        idleUntil(() -> requests(SHOP).size() == 2);
        reply(SHOP, shops(30, 30));
        idleUntil(() -> {
            // Scrolling away and back binds the last item again, which retries the failed page
            // once the reply is set.
            scrollTo(0, 15, 29); // away from the end and back: the list keeps its last items bound
            return items() == 60;
        });
        assertTrue(lastBody(SHOP).contains(j("'page':2")));
        View top = v(new_home_zhiding);
        assertEquals(View.GONE, top.getVisibility());
        scrollTo(44);
        // The back-to-top button shows once the list is scrolled down to item 44.
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        idle();
        assertEquals(0, ((GridLayoutManager) list().getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, top.getVisibility());
        reply(SHOP, shops(60, 5));
        scrollTo(59);
        idleUntil(() -> items() == 65);
        // A page shorter than 30 ends paging, so scrolling to the end again asks for nothing more.
        scrollTo(0, 30, 64);
        idleFor(300);
        // The four requests are page 1, the failed page 2, page 2 again and page 3.
        assertEquals(4, requests(SHOP).size());
    }

    @Test
    public void itemTapReportsTheClickAndOpensTheItem() {
        login();
        put("user_id", "u9");
        reply(SHOP, ok("{'items':[{'num_iid':'11','item_end_time':'','coupon_click_url':'k','quan_link':'q','title':'t11',"
                + "'zk_final_price':'9'},{'num_iid':'12','item_end_time':'1','click_url':'" + S + "/12'},"
                + "{'num_iid':'13','item_end_time':'1','click_url':''},{'num_iid':'14','item_end_time':'','coupon_click_url':'','click_url':''}]}"));
        reply(switchConnectionUrl, ok("'" + S + "/converted'"));
        start();
        idleUntil(() -> items() >= 4);
        item(0).performClick();
        // An item with a coupon_click_url opens the item screen, with the ad pid appended to
        // quan_link and isurl set to that coupon URL.
        opened(ShopContentLayoutActivity.class, "numiid", "11", "shoptitle", "t11", "yuanjia", "9", "quan_link", "q" + adPid, "isurl", "k");
        // Each tap is reported with the stored user id and the item's num_iid.
        assertEquals(j("{'user_id':'u9','num_iid':'11'}"), body(shopClickUrl));
        item(1).performClick();
        opened(AliSdkWebViewProxyActivity.class, "isurl", S + "/12");
        // The conversion request carries item_id 12, yet the opened URL is the item's own
        // click_url.
        assertTrue(body(switchConnectionUrl).contains(j("'item_id':'12'")));
        idleUntil(() -> requests(shopClickUrl).size() == 2);
        // Items without URLs use none of the earlier tap's.
        scrollTo(3);
        item(2).performClick();
        // With an end time and an empty click_url, the converted URL is opened.
        opened(AliSdkWebViewProxyActivity.class, "isurl", S + "/converted");
        item(3).performClick();
        // With no end time and empty URLs, the item screen opens with no URL.
        opened(ShopContentLayoutActivity.class, "numiid", "14", "isurl", null);
    }

    @Test
    public void guardedTapsAskForLoginThenActivation() {
        // The banners use link type 2 with an id, type 3 with a URL and type 3 with a number.
        reply(homeBannerUrl, banners("2 12", "3 https://uland.taobao.com/x", "3 555"));
        reply(SHOP, shops(0, 30));
        start();
        idleUntil(() -> items() == 30 && banners() == 3);
        Runnable[] taps = {() -> tapBanner(0), () -> ((RecyclerView) v(new_home_grid_body)).getChildAt(3).performClick(),
                () -> item(0).performClick(), () -> {
                    // The clipboard text is set and the activity resumed so the bar shows before
                    // its search button is tapped.
                    clipboard().setPrimaryClip(ClipData.newPlainText(null, "裙"));
                    ctl.pause().resume();
                    v(taobao_search_iv).performClick();
                }};
        for (Runnable tap : taps) {
            tap.run();
            // With no token stored, each of the four taps sends the user to login with a toast.
            opened(LoginActivity.class);
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        }
        put("token", "t");
        for (Runnable tap : taps) {
            // The previous alert is captured to prove that each tap opens a new one.
            android.app.AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            tap.run();
            assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // With a token but no phonenum, each tap only shows the alert and starts no screen.
            assertNull(shadowOf(act).getNextStartedActivity());
        }
        put("phonenum", "138"); // activated: the other banner links
        tapBanner(0);
        // Type 2 opens the list screen for that id, titled with the banner name.
        opened(JinRiShangXinActivity.class, "shangxinid", "12", "fourimagetitle", "n0");
        tapBanner(1);
        assertEquals("https://uland.taobao.com/x", ((AlibcPage) AlibcTrade.lastPage).getUrl());
        tapBanner(2);
        // Type 3 with a plain number opens the detail page for that item id.
        assertEquals("555", ((AlibcDetailPage) AlibcTrade.lastPage).getItemId());
    }

    @Test
    public void pullToRefreshReloadsEverythingFromPageOne() {
        reply(homeBannerUrl, banners("1 a"));
        reply(homeCategoryUrl, ok("[{},{},{}]"));
        reply(SHOP, shops(0, 30));
        start();
        RecyclerView categories = v(new_home_category);
        idleUntil(() -> items() == 30 && categories.getChildCount() == 2 && avatar() != null);
        scrollTo(29);
        idleUntil(() -> items() == 60);
        Drawable avatar = avatar();
        reply(homeBannerUrl, banners("1 a", "1 b"));
        reply(SHOP, shops(100, 3));
        pull();
        // The refresh reloads banners, the shop list from page 1 and the avatar; a new drawable
        // shows the avatar was loaded again.
        idleUntil(() -> items() == 3 && banners() == 2 && avatar() != null && avatar() != avatar);
        // The categories are requested again, and they still show two views for three entries.
        assertEquals(2, requests(homeCategoryUrl).size());
        idle();
        assertEquals(2, categories.getChildCount());
        reply(SHOP, shops(0, 0));
        scrollTo(2);
        // An empty page makes the list show the load-more toast.
        idleUntil(() -> act.getString(R.string.loadmore).equals(ShadowToast.getTextOfLatestToast()));
        // The request for that empty page is page 2, which shows paging restarted from page 1
        // after the refresh.
        assertTrue(lastBody(SHOP).contains(j("'page':2")));
    }

    @Test
    public void avatarShowsTheUsersHeadAndOpensUserInfo() {
        put("user_id", "u1");
        start();
        // The user info request sends only the stored user id.
        assertEquals(j("{'user_id':'u1'}"), body(userInfoUrl));
        idleUntil(() -> avatar() != null);
        v(new_home_user_icon).performClick();
        opened(UserInfoActivity.class);
    }

    @Test
    public void badgeCountsPushesAndHelpClearsIt() {
        put("pushstate", "true");
        put("pushvolume", "5");
        start();
        TextView badge = v(new_home_pushvolume_tv);
        // With pushstate "true" the badge shows the stored count.
        assertEquals("5", badge.getVisibility() == View.VISIBLE ? badge.getText() + "" : "hidden");
        EventBus.getDefault().post(new EventBean("pushstate"));
        // Each push event adds one to both the badge and the stored count.
        assertEquals("6|6", badge.getText() + "|" + got("pushvolume"));
        v(new_home_help).performClick();
        opened(MessageActivity.class);
        // Opening help hides the badge and stores pushstate "false".
        assertEquals(View.GONE + "false", badge.getVisibility() + got("pushstate"));
        EventBus.getDefault().post(new EventBean("pushstate"));
        assertEquals("1", badge.getVisibility() == View.VISIBLE ? badge.getText() + "" : "hidden");
        // The next push after clearing sets pushstate back to "true" and starts the count again
        // from 1.
        assertEquals("true|1", got("pushstate") + "|" + got("pushvolume"));
    }

    @Test
    public void clipboardBarOffersSearches() {
        login();
        start();
        View bar = v(new_home_clipboard_rl);
        clipboard().setPrimaryClip(ClipData.newPlainText(null, "裙)【衫】(")); // an opening bracket last
        ctl.pause().resume();
        int[] taps = {jingdong_search_iv, taobao_search_iv, new_home_search_linear, new_home_clipboard_close};
        // The searches map to: the first button opens AllSearch with checkState 2, taobao opens
        // ZhanNeiSearch with zhanwaistate 1, and the search bar opens AllSearch with checkState 1.
        // The close button opens nothing.
        Object[][] opens = {{AllSearchActivity.class, "checkState", 2}, {ZhanNeiSearchActivity.class, "zhanwaistate", 1},
                {AllSearchActivity.class, "checkState", 1}};
        for (int i = 0; i < 4; i++) {
            clipboard().setPrimaryClip(ClipData.newPlainText(null, "裙" + i));
            ctl.pause().resume();
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertEquals("裙" + i, text(bar, new_home_clipboard_content));
            v(taps[i]).performClick();
            // Every tap, including close, hides the bar.
            assertEquals(View.GONE, bar.getVisibility());
            if (i < 3) {
                opened((Class<?>) opens[i][0], "shopName", "裙" + i, opens[i][1], opens[i][2]);
            }
            // Only the first button leaves the clipboard text in place; every other tap empties
            // it.
            assertEquals(i == 0 ? "裙0" : "", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void startUpPopUpOpensItsLinkAndReportsTheTap() {
        reply(activityUrl, ok("{'img':'" + S + "/i','link':'" + S + "/a','title':'活动'}"));
        start();
        // The start-up pop-up request is sent with type 1.
        assertTrue(body(activityUrl).contains(j("'type':1")));
        idleUntil(() -> popUp() != null);
        popUp().findViewById(activity_dialog_img).performClick();
        opened(ZHJTActivity.class, "zhjturl", S + "/a", "title", "活动");
        // The tap is recorded once and the pop-up is then removed.
        idleUntil(() -> requests(saveWindowRecordUrl).size() == 1 && popUp() == null);
    }

    @Test
    public void eventsReloadTheAvatarAndAskForPopUps() {
        put("newregister", "zhuce");
        start();
        // A stored "zhuce" makes the start send a type 0 pop-up request, and the stored value then
        // becomes "cancle".
        idleUntil(() -> asks(0) == 1 && avatar() != null);
        assertEquals("cancle", got("newregister"));

        Drawable first = avatar();
        reply(activityUrl, ok("{'img':'" + S + "/i','link':'','title':'t'}"));
        EventBus.getDefault().post(new EventBean("denglu"));
        // The "denglu" event reloads the avatar and asks for a type 0 pop-up again.
        idleUntil(() -> popUp() != null && avatar() != null && avatar() != first && asks(0) >= 2);
        popUp().findViewById(activity_dialog_dismiss).performClick();
        idleUntil(() -> requests(saveWindowRecordUrl).size() == 1 && popUp() == null);

        Drawable second = avatar();
        EventBus.getDefault().post(new EventBean("syshuaxin"));
        // The "syshuaxin" event reloads the avatar once more.
        idleUntil(() -> avatar() != null && avatar() != second);
    }
}
