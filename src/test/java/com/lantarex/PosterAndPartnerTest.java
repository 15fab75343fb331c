/*
 * Robolectric tests of the poster-sharing screen and the partner level screen, both fed by
 * TestServer replies. setUp stores user 42 and a sharePostUrl reply whose head image is the path
 * of the app icon file. poster() starts ShareHaiBaoActivity for a haibaostate, waits for a filled
 * text, and checks that only the matching poster layout is visible. qr() decodes a view's bitmap
 * with ZXing to compare the encoded link. partner() starts UpGradeAllianceActivity and waits for
 * both of its loads, whose level data comes from alliance(), level() and three().
 */
package com.lantarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantarex.activity.ShareHaiBaoActivity;
import com.lantarex.activity.UpGradeAllianceActivity;
import com.lantarex.activity.ZHJTActivity;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.SpUtils;
import com.lantarex.view.CenteredImageSpan;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** ShareHaiBaoActivity's posters and WeChat share; UpGradeAllianceActivity's levels and quitting. */
@RunWith(RobolectricTestRunner.class)
public class PosterAndPartnerTest {
    /**
     * head is the absolute path of an existing icon file, used wherever an image should load. none
     * appends .none to that path, for images that should not load.
     */
    private final String head = new File("src/main/res/mipmap/icon_app.png").getAbsolutePath(), none = head + ".none";
    /**
     * Set in setUp from the shareDomain and user 42; this is the link qr() must read back from
     * posters 1 to 4.
     */
    private String invite; // the QR code of posters 1 to 4

    @Before
    public void setUp() {
        TestServer.reset();
        SpUtils.putString(RuntimeEnvironment.getApplication(), "user_id", "42");
        invite = ApiUrls.shareDomain + "/h5/invite/wx.html?user_id=42";
        // Interest 3.5 must show as 3.50, and the count 7, deposit 120 and app name 蓝塔 appear in
        // the poster texts.
        TestServer.reply(ApiUrls.sharePostUrl, "{'result_code':200,'result_interest_price':'3.5','result_user_head':'"
                + head + "','result_user_nick':'小明','result_count':'7','result_deposit':'120','result_app_name':'蓝塔'}");
    }

    private static <T extends Activity> T start(Class<T> type, Intent extras) {
        // The activity class is set on the given intent, and setup() runs through resume before
        // the activity is returned.
        return Robolectric.buildActivity(type, extras.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling runs what the tap posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void shows(Activity a, Object... idThenText) {
        for (int i = 0; i < idThenText.length; i += 2) {
            assertEquals(idThenText[i + 1], text(a, (Integer) idThenText[i]));
        }
    }

    /** Whether Glide put loaded images (not the placeholder) into the views. */
    private static boolean loaded(Activity a, int... ids) {
        for (int id : ids) {
            Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
            // A missing drawable or a BitmapDrawable counts as not loaded; the method returns true
            // only when every id holds some other kind of drawable.
            if (d == null || d instanceof BitmapDrawable) {
                return false;
            }
        }
        return true;
    }

    /** The QR code a view shows, read with a transparent background as white. */
    private static String qr(Activity a, int id) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
        int w = b.getWidth(), h = b.getHeight(), px[] = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        // Color.TRANSPARENT is 0, the same RGB as black, so without this step the transparent
        // background would be read as dark.
        for (int i = 0; i < px.length; i++) {
            px[i] = px[i] == Color.TRANSPARENT ? Color.WHITE : px[i];
        }
        // HybridBinarizer turns the luminance into black and white before QRCodeReader reads the
        // text; decode throws if it finds no code.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)))).getText();
    }

    /** Starts the poster screen, waits for a text and sees only the chosen poster. */
    private static ShareHaiBaoActivity poster(Intent extras, int filled, String text) {
        ShareHaiBaoActivity a = start(ShareHaiBaoActivity.class, extras);
        // filled names a view whose text appears only after the sharePostUrl reply is handled.
        TestServer.idleUntil(() -> text(a, filled).equals(text));
        int[] all = {R.id.haibao1_auto_rl, R.id.haibao2_auto_rl, R.id.haibao3_auto_rl, R.id.haibao4_auto_rl, R.id.shop_haibao_rl};
        for (int i = 0; i < 5; i++) {
            // Poster n is visible exactly when haibaostate is n. For example, state 5 shows only
            // shop_haibao_rl, and a missing state, read as 0, shows none.
            assertEquals(i + 1 == extras.getIntExtra("haibaostate", 0), a.findViewById(all[i]).getVisibility() == View.VISIBLE);
        }
        return a;
    }

    private static Intent state(int state) {
        return new Intent().putExtra("haibaostate", state);
    }

    /**
     * Builds a product poster intent. shopState picks the shop icon, jian is the rebate text, head
     * doubles as the product image, and erUrl is what the QR code must decode to.
     */
    private Intent product(int shopState, String jian) {
        return state(5).putExtra("shopName", "衬衫").putExtra("shopYuanJia", "99").putExtra("shopJian", jian)
                .putExtra("shopQuanHou", "89").putExtra("shopState", shopState).putExtra("shopUrl", head)
                .putExtra("erUrl", "http://s.example/q");
    }

    private static int icon(Activity a) {
        Spanned name = (Spanned) ((TextView) a.findViewById(R.id.shop_haibao_name)).getText();
        // Takes the CenteredImageSpan on the first character of the name and returns the drawable
        // resource it was created from.
        return shadowOf(name.getSpans(0, 1, CenteredImageSpan.class)[0].getDrawable()).getCreatedFromResId();
    }

    private static void share(Activity a, int button) {
        click(a, R.id.share_haibao_tv);
        // The share sheet is the latest dialog and must sit at the bottom of the window; each
        // button tap tested here must close it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(Gravity.BOTTOM, sheet.getWindow().getAttributes().gravity);
        sheet.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isShowing());
    }

    /** Requests handed to the WeChat SDK (it logs each; without WeChat it sends none). */
    private static long sentToWeChat() {
        return ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("sendReq")).count();
    }

    @Test
    public void rewardPosterShowsTheServersFiguresAndAnInviteCode() throws Exception {
        ShareHaiBaoActivity a = poster(state(2), R.id.haibao_user_name, "小明");
        // post_id carries the haibaostate, 2 here, and user_id carries the stored 42.
        assertEquals("{\"post_id\":2,\"user_id\":\"42\"}", TestServer.body(ApiUrls.sharePostUrl));
        // The figures are placed inside sentences, with 3.5 shown as 3.50.
        shows(a, R.id.haibao_user_duoshou, "我已经剁手了7次", R.id.haibao_user_cunkuan, "我已经累计了120元存款了",
                R.id.haibao_user_shouyi, "我今天领了3.50元的收益呦", R.id.haibao_from, "带您玩转蓝塔",
                R.id.haibao_from3, "就酱紫，在蓝塔网购就积累了很多存款");
        assertEquals(invite, qr(a, R.id.haibao_user_erweima));
        // The head image, given as the icon file path, must finish loading.
        TestServer.idleUntil(() -> loaded(a, R.id.haibao_user_icon));
    }

    @Test
    public void otherRewardPostersFillTheirOwnFields() throws Exception {
        // Poster 1 shows the interest 3.50 on its own and carries the same invite QR code.
        assertEquals(invite, qr(poster(state(1), R.id.share_haibao1_money, "3.50"), R.id.share_haibao1_erweima));
        ShareHaiBaoActivity three = poster(state(3), R.id.share_haibao_user_name, "小明");
        shows(three, R.id.share_haibao_user_dan, "7", R.id.share_haibao_user_money, "3.50", R.id.haibao3_from3, "每天都在蓝塔赚");
        ShareHaiBaoActivity four = poster(state(4), R.id.haibao4_user_lixi, "3.50");
        shows(four, R.id.haibao4_user_dan, "7", R.id.haibao4_user_money, "120", R.id.haibao4_from, "我通过蓝塔在淘宝天猫购物了");
    }

    @Test
    public void networkErrorToastsAndLeavesThePosterEmpty() {
        TestServer.fail(ApiUrls.sharePostUrl, 500);
        ShareHaiBaoActivity a = start(ShareHaiBaoActivity.class, state(1));
        TestServer.idleUntil(() -> a.getString(R.string.onError).equals(ShadowToast.getTextOfLatestToast()));
        // A failed load leaves the money at 0.00.
        shows(a, R.id.share_haibao1_money, "0.00");
        // A reply that comes after the screen has closed is dropped.
        TestServer.reply(ApiUrls.sharePostUrl, "{'result_code':200,'result_user_head':'" + head + "'}");
        TestServer.delay(ApiUrls.sharePostUrl, 500);
        // A second poster screen is built and closed at once while its reply is held back 500 ms.
        // Idling a full second lets the reply arrive after the close, and the test passes if
        // nothing throws.
        Robolectric.buildActivity(ShareHaiBaoActivity.class, state(2).setClass(a, ShareHaiBaoActivity.class)).setup().pause().stop().destroy();
        TestServer.idleFor(1000);
    }

    @Test
    public void productPosterShowsTheExtrasWithTheTaobaoIcon() throws Exception {
        ShareHaiBaoActivity a = poster(product(0, "5"), R.id.shop_haibao_quanhou, "89");
        // The name starts with two spaces; the first character carries the shop icon span.
        shows(a, R.id.shop_haibao_name, "  衬衫", R.id.shop_haibao_price, "99", R.id.shop_haibao_jian, "5");
        // shopState 0 gives the Taobao icon, and shopState 1 gives the Tmall icon in a later test.
        assertEquals(R.mipmap.common_icon_taobao, icon(a));
        // The original price 99 is drawn struck through.
        assertTrue((((TextView) a.findViewById(R.id.shop_haibao_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.shop_haibao_jian).getVisibility());
        View image = a.findViewById(R.id.shop_haibao_shopurl);
        // The product image is as wide as the display and square.
        assertEquals(a.getWindowManager().getDefaultDisplay().getWidth(), image.getWidth());
        assertEquals(image.getWidth(), image.getHeight());
        assertEquals("http://s.example/q", qr(a, R.id.shop_haibao_erurl));
        TestServer.idleUntil(() -> loaded(a, R.id.shop_haibao_shopurl));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsThePosterToWeChatAndRecordsIt() {
        ShareHaiBaoActivity a = poster(state(1), R.id.share_haibao1_money, "3.50");
        // The weixin button sends one request and records 2; cancel sends nothing and clears the
        // record; pengyouquan records 1 in a later test.
        share(a, R.id.weixin);
        assertEquals(1, sentToWeChat());
        assertEquals("2", SpUtils.getString(a, "recordweixinstate", null));
        share(a, R.id.fenxiang_cancal);
        assertEquals(1, sentToWeChat());
        assertEquals("", SpUtils.getString(a, "recordweixinstate", null));
        // The back button finishes the screen.
        click(a, R.id.share_haibao_back);
        assertTrue(a.isFinishing());
        // Posters 1 to 4 are shared as drawn onto a new bitmap, which starts black: they show on white.
        int[] posters = {R.id.haibao1_auto_rl, R.id.haibao2_auto_rl, R.id.haibao3_auto_rl, R.id.haibao4_auto_rl};
        for (int i = 0; i < posters.length; i++) {
            ShareHaiBaoActivity p = start(ShareHaiBaoActivity.class, state(i + 1));
            assertEquals(Color.WHITE, p.captureView(p.findViewById(posters[i])).getPixel(0, 0));
        }
    }

    @Test
    public void tmallProductPosterWithoutRebateSharedToTheTimeline() {
        ShareHaiBaoActivity a = poster(product(1, "0"), R.id.shop_haibao_quanhou, "89");
        assertEquals(R.mipmap.commom_icon_tianmao, icon(a));
        // A jian of "0" hides the rebate view, which the earlier test showed for 5.
        assertEquals(View.GONE, a.findViewById(R.id.shop_haibao_jian).getVisibility());
        share(a, R.id.pengyouquan);
        assertEquals(1, sentToWeChat());
        assertEquals("1", SpUtils.getString(a, "recordweixinstate", null));
    }

    /** The user is at level 2 (银牌, quit_money 1000, min_money 100). */
    private static String alliance(String total, String... levels) {
        // again_apply, quit_day 7 and the user's level are fixed. total becomes total_quota, and
        // the levels fill dengji.
        return "{'result_code':200,'result_data':{'again_apply':'3','total_quota':'" + total + "','quit_day':'7',"
                + "'member_level':{'id':2,'quit_money':'1000','min_money':'100','level_name':'银牌'},"
                + "'dengji':[" + String.join(",", levels) + "]}}";
    }

    /** Its head loads only if the right one is picked (the chosen one for level 2). */
    private String level(int id, String money, String name) {
        // For example, level(1, "2000", "金牌") puts head in level_head and none in level_head_cho;
        // level 2 swaps them.
        return String.format("{'id':%d,'quit_money':'%s','level_name':'%s','level_head':'%s','level_head_cho':'%s'}",
                id, money, name, id == 2 ? none : head, id == 2 ? head : none);
    }

    private String three(String total) {
        // Gives quit money 2000, 1000 and 500 for levels 1, 2 and 3; only the total varies.
        return alliance(total, level(1, "2000", "金牌"), level(2, "1000", "银牌"), level(3, "500", "铜牌"));
    }

    /** Starts the partner screen and waits until both loads have shown. */
    private static UpGradeAllianceActivity partner() {
        UpGradeAllianceActivity a = start(UpGradeAllianceActivity.class, new Intent());
        // hehuoren_money shows the user's own quit_money of 1000, and tuichu_tiaojian is filled by
        // the other load.
        TestServer.idleUntil(() -> text(a, R.id.hehuoren_money).equals("1000") && text(a, R.id.tuichu_tiaojian).length() > 0);
        return a;
    }

    private static int quitColour(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.hehuoren_tuichu).getBackground()).getColor();
    }

    private static String enabled(Activity a) {
        String on = "";
        for (int id : new int[]{R.id.hehuoren_jinpai, R.id.hehuoren_yinpai, R.id.hehuoren_tongpai}) {
            // Builds one character per slot, in jinpai, yinpai, tongpai order: + for enabled and -
            // for disabled.
            on += a.findViewById(id).isEnabled() ? "+" : "-";
        }
        return on;
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Gives text such as ".activity.PayStyleActivity 1000/1/金牌", holding the chajia, levelid
        // and levelname of the started screen. It fails if no screen was started.
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("chajia") + "/" + i.getIntExtra("levelid", 0)
                + "/" + i.getStringExtra("levelname");
    }

    @Test
    public void levelsAndQuitStateLoadOnEveryResume() {
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("150"));
        ActivityController<UpGradeAllianceActivity> screen = Robolectric.buildActivity(UpGradeAllianceActivity.class).setup();
        UpGradeAllianceActivity a = screen.get();
        TestServer.idleUntil(() -> loaded(a, R.id.hehuoren_jinpai, R.id.hehuoren_yinpai, R.id.hehuoren_tongpai)
                && text(a, R.id.tuichu_tiaojian).length() > 0);
        // Level info is requested with the stored user 42.
        assertEquals("{\"user_id\":\"42\"}", TestServer.body(ApiUrls.ALLIANCE_INFO_URL));
        shows(a, R.id.jinpai, "金牌", R.id.yinpai, "银牌", R.id.tongpai, "铜牌", R.id.hehuoren_money, "1000",
                R.id.tuichu_tiaojian, "您现在是银牌，累计佣金达到100元才能退出合伙人\n申请退出合伙人后，您的运营费将在7个工作日内完成退回");
        assertEquals("+++", enabled(a));
        // A total of 150 is at least the min_money of 100, so the quit button gets the main
        // colour; a total of 50 turns it grey below.
        assertEquals(a.getResources().getColor(R.color.zhudiaocolor), quitColour(a));

        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("50"));
        // pause() then resume() triggers the loads again without a new activity.
        screen.pause().resume();
        TestServer.idleUntil(() -> quitColour(a) == a.getResources().getColor(R.color.color_bg_d9d9d9));
        // Two resumes, each sending two requests, make four.
        assertEquals(4, TestServer.requests(ApiUrls.ALLIANCE_INFO_URL).size());
    }

    @Test
    public void levelTapsPayTheDifferenceOrToastTheCurrentLevel() {
        UpGradeAllianceActivity none = start(UpGradeAllianceActivity.class, new Intent()); // the loads fail
        // With no data loaded, no level tap may start a screen.
        for (int id : new int[]{R.id.hehuoren_jinpai, R.id.hehuoren_yinpai, R.id.hehuoren_tongpai}) {
            click(none, id);
        }
        assertNull(shadowOf(none).getNextStartedActivity());
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("150"));
        UpGradeAllianceActivity a = partner();
        click(a, R.id.hehuoren_jinpai);
        // Gold costs 2000 and the user's level 1000, so the difference to pay is 1000.
        assertEquals(".activity.PayStyleActivity 1000/1/金牌", started(a));
        click(a, R.id.hehuoren_tongpai);
        // Bronze, at 500, is below the user's 1000, so a toast names the current level and nothing
        // starts.
        assertEquals("您现是银牌", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void quitAfterConfirmingStoresItAndLeaves() {
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("150"));
        TestServer.reply(ApiUrls.QUIT_ALLIANCE_URL, "{'result_code':200}");
        UpGradeAllianceActivity a = partner();
        click(a, R.id.hehuoren_tuichu);
        // Quitting asks for confirmation before anything is sent.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains("3个月内不准再申请成为合伙人"));
        // Confirming sends user 42 to QUIT_ALLIANCE_URL. After the 200 reply, the screen finishes
        // and tuichu is stored as tuile.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("{\"user_id\":\"42\"}", TestServer.body(ApiUrls.QUIT_ALLIANCE_URL));
        TestServer.idleUntil(a::isFinishing);
        assertEquals("tuile", SpUtils.getString(a, "tuichu", null));

        UpGradeAllianceActivity b = partner();
        // The agreement row opens ZHJTActivity with the agreement title and a page under BASE_URL.
        click(b, R.id.hehuoren_xieyi_rl);
        Intent page = shadowOf(b).getNextStartedActivity();
        assertEquals(ZHJTActivity.class.getName() + " 合伙人协议 " + ApiUrls.BASE_URL + "/soukeAppShare/h5Distribution/hhr_xieyi.html",
                page.getComponent().getClassName() + " " + page.getStringExtra("title") + " " + page.getStringExtra("zhjturl"));
        click(b, R.id.hehuoren_back);
        assertTrue(b.isFinishing());
    }

    @Test
    public void fewerLevelsFillTheMiddleSlotsAndTurnOffTheRest() {
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, alliance("150", level(3, "3000", "钻石")));
        // A single level fills the middle slot; the outer slots keep their default labels and are
        // disabled.
        UpGradeAllianceActivity one = partner();
        TestServer.idleUntil(() -> loaded(one, R.id.hehuoren_yinpai));
        shows(one, R.id.yinpai, "钻石", R.id.jinpai, "金牌合伙人");
        assertEquals("-+-", enabled(one));
        click(one, R.id.hehuoren_yinpai);
        // Level 3 costs 3000, so the difference from the user's 1000 is 2000.
        assertEquals(".activity.PayStyleActivity 2000/3/钻石", started(one));

        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, alliance("150", level(1, "2000", "金牌"), level(2, "1000", "银牌")));
        // Two levels fill the first two slots; the third keeps its default label and is disabled.
        UpGradeAllianceActivity two = partner();
        shows(two, R.id.jinpai, "金牌", R.id.tongpai, "铜牌合伙人");
        assertEquals("++-", enabled(two));
        click(two, R.id.hehuoren_yinpai);
        // The middle slot is now level 2, the user's own level, so the tap shows a toast instead
        // of starting a payment.
        assertEquals("您现是银牌", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quitAsksOnlyFromTheMinimumOn() {
        click(start(UpGradeAllianceActivity.class, new Intent()), R.id.hehuoren_tuichu); // before any reply
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three(""));
        UpGradeAllianceActivity noTotal = start(UpGradeAllianceActivity.class, new Intent());
        // Four requests means two from the screen opened above and two from this one; the money
        // check shows that this screen's reply has been handled.
        TestServer.idleUntil(() -> TestServer.requests(ApiUrls.ALLIANCE_INFO_URL).size() == 4 && text(noTotal, R.id.hehuoren_money).equals("1000"));
        // The extra idle lets the second load, with its empty total, be handled too before the
        // tap.
        TestServer.idleFor(300);
        // An empty total_quota shows no dialog.
        click(noTotal, R.id.hehuoren_tuichu);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("99.5"));
        // A total of 99.5 is below the min_money of 100, so no dialog appears; exactly 100 brings
        // up the confirmation.
        click(partner(), R.id.hehuoren_tuichu);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        TestServer.reply(ApiUrls.ALLIANCE_INFO_URL, three("100"));
        click(partner(), R.id.hehuoren_tuichu);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
