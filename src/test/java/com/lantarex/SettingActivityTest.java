/*
 * Tests the settings screen and the home screen's update flow under Robolectric. Each test drives
 * views by clicks and dialog buttons, then checks stored SpUtils values, toasts, started intents
 * and the requests TestServer recorded. Every test starts from setUp, which resets TestServer's
 * replies and main looper, so replies must be set after setUp and before the activity that sends
 * the request is built. The helpers share one waiting scheme: click and press run the main looper
 * once, while next, updateDialog and TestServer.body poll it for up to five seconds.
 */
package com.lantarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Process;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.lantarex.activity.*;
import com.lantarex.bean.EventBean;
import com.lantarex.fragment.NewHomeFragment;
import com.lantarex.utils.ApiUrls;
import com.lantarex.utils.SpUtils;
import com.lantarex.view.DownloadDialog;
import com.yanzhenjie.permission.PermissionActivity;

import org.greenrobot.eventbus.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Holds two entries because answerPermission sends a result array of the same length, one
     * result per permission.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Is filled only while the test instance is registered on the EventBus, which only logsOut
     * does.
     */
    private final List<String> events = new ArrayList<>();
    private String apk; // read after TestServer has set the address that ApiUrls takes

    @Before
    public void setUp() throws Exception {
        // reset clears every reply, so it must run before any test calls reply or fail.
        TestServer.reset();
        // The file name here is the one assertInstalls expects at the end of the content URI.
        apk = ApiUrls.BASE_URL + "/download/app-2.0.apk";
        // FileProvider keeps its roots per authority in a static map; each test has its own data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Subscribe
    public void onEvent(EventBean event) {
        // Stores only the message text, so logsOut can check for "tuichu" among all events posted
        // while it is registered.
        events.add(event.getMsg());
    }

    private static String sp(String key) {
        return SpUtils.getString(app(), key, null);
    }

    /**
     * Takes key and value in turns: put("a", "1", "b", "2") stores a=1 and b=2, and an odd count
     * throws ArrayIndexOutOfBoundsException at pairs[i + 1].
     */
    private static void put(String... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            SpUtils.putString(app(), pairs[i], pairs[i + 1]);
        }
    }

    private static SettingActivity open() {
        // setup() runs create, start and resume and makes the window visible, so views can be
        // found and clicked right away.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void click(View view) {
        view.performClick();
        // With zero millis, idleUntil idles the main looper once and then finds its condition
        // already true, so work posted by the click runs before the next assert.
        TestServer.idleFor(0);
    }

    private static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void press(boolean ok) {
        // Presses a button on the most recent alert dialog, so it must come after the click that
        // shows that dialog.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE));
    }

    private static Intent next(Activity activity) {
        // Uses a one-element array because the lambda cannot assign a local variable; each found
        // intent is taken from the shadow, so later calls return later starts.
        Intent[] found = new Intent[1];
        TestServer.idleUntil(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    // AndPermission's PermissionActivity checks the rationale, starts itself again and asks; the user answers.
    private static void answerPermission(Activity activity, boolean grant) {
        // Only this instance's restart matters; the instance itself is not kept.
        Robolectric.buildActivity(PermissionActivity.class, next(activity)).setup();
        PermissionActivity ask = Robolectric.buildActivity(PermissionActivity.class, next(activity)).setup().get();
        // Takes the permission request intent off the list, so it is not returned by a later next
        // call.
        next(ask); // the system's permission request
        int result = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        // Answers with the request code of the pending request and gives both storage permissions
        // the same result.
        ask.onRequestPermissionsResult(shadowOf(ask).getLastRequestedPermission().requestCode, STORAGE, new int[]{result, result});
        TestServer.idleFor(0);
    }

    private static void assertInstalls(Activity activity) throws Exception {
        Intent install = next(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lantarex.fileProvider/apk/app-2.0.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading through the content resolver proves the URI resolves, through FileProvider, to
        // the downloaded bytes that TestServer.reply served.
        try (InputStream in = app().getContentResolver().openInputStream(install.getData())) {
            assertEquals("APK-BYTES", new Scanner(in).nextLine()); // what the installer reads
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The progress dialog is the latest dialog shown, and after the install it must be at 100
        // and dismissed.
        DownloadDialog progress = (DownloadDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
    }

    private static void writeCache(int size) throws Exception {
        // Writes size zero bytes; 2048 bytes is shown as "2.00K" and 3072 as "3.00K".
        Files.write(new File(app().getCacheDir(), "a.jpg").toPath(), new byte[size]);
    }

    private void replyUpdate(String info) {
        // Builds the JSON with single quotes, which the replace below turns into double quotes, so
        // info must not contain a quote. replyUpdate("新") gives updateinfo_1 "新1" through
        // updateinfo_5 "新5".
        StringBuilder data = new StringBuilder("{'app_version':'2.0','downloadurl':'" + apk + "'");
        for (int i = 1; i <= 5; i++) {
            data.append(",'updateinfo_").append(i).append("':'").append(info).append(i).append("'");
        }
        // The "}}" closes result_data and then the outer object.
        TestServer.reply(ApiUrls.checkUpdateUrl, ("{'result_code':500,'result_data':" + data + "}}").replace('\'', '"'));
    }

    private static View updateDialog(MainActivity activity) {
        View[] found = new View[1];
        TestServer.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // The update dialog counts as found only once its view exists; if several dialog
                // fragments have views, the last one is kept.
                if (f instanceof DialogFragment && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void opensWithStoredState() throws Exception {
        put("tbuserid", "tb1", "dingyue", "true", "token", "t1", "user_id", "u7");
        writeCache(2048);
        // The version name is set before open(), so the screen shows "版本号v2.5.1".
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo("com.lantarex").versionName = "2.5.1";
        TestServer.reply(ApiUrls.findCompanyUrl, "{\"result_code\":200,\"result_data\":{\"company_name\":\"蓝塔科技\"}}");
        SettingActivity activity = open();
        // Waits for the company request and checks that it carries the stored user_id.
        assertEquals("{\"user_id\":\"u7\"}", TestServer.body(ApiUrls.findCompanyUrl));
        // The reply is handled asynchronously, so the test polls until the text appears.
        TestServer.idleUntil(() -> text(activity, R.id.seeting_app_from).equals("©蓝塔科技"));
        assertTrue(checked(activity, R.id.Setting_checkbox_jieliu));
        assertTrue(checked(activity, R.id.Setting_checkbox_tuisong) && "true".equals(sp("tuisong"))); // push "on"
        assertTrue(checked(activity, R.id.Setting_checkbox_baoliao));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_bt_quit).getVisibility());
        assertEquals("2.00K", text(activity, R.id.setting_text_cache));
        assertEquals("版本号v2.5.1", text(activity, R.id.seeting_app_name));
    }

    @Test
    public void togglesPushAndSubscribe() {
        // Push starts off while "tuisong" is stored as "true". The first assert shows the screen
        // then reads the box as unchecked and stores an empty string: two spaces, not "null".
        MyApplication.disablePush();
        put("tuisong", "true");
        SettingActivity activity = open();
        CheckBox push = activity.findViewById(R.id.Setting_checkbox_tuisong);
        CheckBox subscribe = activity.findViewById(R.id.Setting_checkbox_baoliao);
        assertEquals("false  off", push.isChecked() + " " + sp("tuisong") + " " + MyApplication.getPushState());
        click(activity, R.id.setting_btrl_xiaoxitui);
        assertEquals("true true on", push.isChecked() + " " + sp("tuisong") + " " + MyApplication.getPushState());
        click(push);
        // Unchecking push asks for confirmation: refusing keeps everything on, and confirming
        // turns push off and stores "" again.
        press(false);
        assertEquals("true true on", push.isChecked() + " " + sp("tuisong") + " " + MyApplication.getPushState());
        click(push);
        press(true);
        assertEquals("false  off", push.isChecked() + " " + sp("tuisong") + " " + MyApplication.getPushState());
        click(activity, R.id.setting_btrl_baoliao);
        assertEquals("true true", subscribe.isChecked() + " " + sp("dingyue"));
        // Unlike push, subscribing toggles without a dialog, and unchecking stores an empty
        // string.
        click(subscribe);
        assertEquals("false ", subscribe.isChecked() + " " + sp("dingyue"));
    }

    @Test
    public void revokesAndRequestsTaobaoAuthorization() {
        put("tbuserid", "tb1");
        SettingActivity activity = open();
        click(activity, R.id.Setting_checkbox_jieliu);
        // Refusing the dialog keeps both the box and the stored tbuserid.
        press(false);
        assertTrue(checked(activity, R.id.Setting_checkbox_jieliu));
        assertEquals("tb1", sp("tbuserid"));
        click(activity, R.id.setting_btrl_jiesheng);
        press(true);
        assertEquals("", sp("tbuserid"));
        assertFalse(checked(activity, R.id.Setting_checkbox_jieliu));
        // Checking the box again starts authorization, which fails with the asserted toast and
        // leaves the box unchecked.
        click(activity, R.id.Setting_checkbox_jieliu);
        assertEquals("淘宝授权失败：无法连接淘宝", ShadowToast.getTextOfLatestToast());
        assertFalse(checked(activity, R.id.Setting_checkbox_jieliu));
    }

    @Test
    public void clearsCache() throws Exception {
        writeCache(3072);
        SettingActivity activity = open();
        assertEquals("3.00K", text(activity, R.id.setting_text_cache));
        click(activity, R.id.setting_btrl_clear);
        // After confirming, the toast appears and the size text reads "0K".
        press(true);
        assertEquals("清空缓存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(activity, R.id.setting_text_cache));
    }

    @Test
    public void upgradesThroughPermissionDownloadAndInstaller() throws Exception {
        put("upversion", "you", "upversionname", "2.0");
        // The upgrade reads the download address from this static, so it must be set before the
        // inspect row is clicked.
        NewHomeFragment.downloadUrl = apk;
        TestServer.reply(apk, "APK-BYTES");
        SettingActivity activity = open();
        click(activity, R.id.seting_btrl_inspect);
        // The confirm message uses the stored upversionname.
        assertEquals("您确定要升级到2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        press(true);
        answerPermission(activity, true);
        assertInstalls(activity);
    }

    @Test
    public void homeChecksForUpdateAndInstalls() throws Exception {
        replyUpdate("新");
        TestServer.reply(apk, "APK-BYTES");
        // With permissions granted beforehand, no PermissionActivity runs and the download follows
        // the update button directly.
        shadowOf(app()).grantPermissions(STORAGE); // granted before: no asking
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String body = TestServer.body(ApiUrls.checkUpdateUrl);
        // The update request must name the app's version and version code.
        assertTrue(body, body.contains("\"app_version\":\"1.0\"") && body.contains("\"app_code\":1"));
        View dialog = updateDialog(activity);
        // Handling the update reply stores "you", the version name and the download address.
        assertEquals("you 2.0 " + apk, sp("upversion") + " " + sp("upversionname") + " " + NewHomeFragment.downloadUrl);
        assertEquals("V2.0", text(dialog.findViewById(R.id.updata_apk_version)));
        ViewGroup lines = (ViewGroup) dialog.findViewById(R.id.updata_apk_content);
        // One line is shown for each of the five updateinfo_ fields.
        assertEquals(5, lines.getChildCount());
        assertEquals("新1", text(lines.getChildAt(0)));
        assertEquals("新5", text(lines.getChildAt(4)));
        click(dialog.findViewById(R.id.updata_apk_go));
        assertInstalls(activity);
    }

    @Test
    public void logsOut() {
        put("token", "t1", "user_id", "u7", "phonenum", "138", "tbuserid", "tb1");
        // Registering before open() captures the event posted on logout; unregistering comes
        // before the asserts so the instance is not left on the bus.
        EventBus.getDefault().register(this);
        SettingActivity activity = open();
        click(activity, R.id.setting_bt_quit);
        press(true);
        EventBus.getDefault().unregister(this);
        assertTrue(events.contains("tuichu"));
        // Each of the four keys must read as an empty string; a null value would appear as "null"
        // in the joined text.
        assertEquals(",,,", String.join(",", sp("token"), sp("user_id"), sp("phonenum"), sp("tbuserid")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void opensLinksAndGoesBack() {
        SettingActivity activity = open();
        click(activity, R.id.setting_btrl_yijian);
        Intent feedback = next(activity);
        assertEquals(BoundActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("yijian", feedback.getStringExtra("string"));
        // rows and pages are parallel: clicking rows[i] must open ZHJTActivity with title
        // pages[i][0], loading pages[i][1].
        int[] rows = {R.id.setting_btrl_wenti, R.id.setting_btrl_hellpcenter, R.id.seting_btrl_pingjia, R.id.seting_btrl_chakan};
        String[][] pages = {{"帮助中心", ApiUrls.shareDomain + "/soukeAppShare/h5service/html/help.html"},
                {"关于我们", ApiUrls.aboutPageUrl}, {"用户评价", "http://a.app.qq.com/o/simple.jsp?pkgname=com.lantarex"},
                {"用户服务协议", ApiUrls.agreementPageUrl}};
        for (int i = 0; i < rows.length; i++) {
            click(activity, rows[i]);
            // The page is built from the started intent, so its own setup reads the title and
            // address from the extras.
            Activity page = Robolectric.buildActivity(ZHJTActivity.class, next(activity)).setup().get();
            assertEquals(pages[i][0], page.getTitle().toString());
            assertEquals(pages[i][1], shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
        click(activity, R.id.setting_btimg_back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeWhenCurrentOrRefused() {
        // "wu" gives the toast and no dialog at all.
        put("upversion", "wu");
        SettingActivity activity = open();
        click(activity, R.id.seting_btrl_inspect);
        assertEquals("已是最新版本哦~~", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The same screen is used again with "you" stored, so the confirm dialog appears.
        put("upversion", "you");
        NewHomeFragment.downloadUrl = apk;
        click(activity, R.id.seting_btrl_inspect);
        press(true);
        answerPermission(activity, false);
        assertEquals("没有给予权限哦~去设置吧~", ShadowToast.getTextOfLatestToast());
        // Gives any download time to start, so an empty request list shows none was sent.
        TestServer.idleFor(200);
        assertTrue(TestServer.requests(apk).isEmpty());
    }

    @Test
    public void opensWithoutTokenOrCompanyName() {
        TestServer.reply(ApiUrls.findCompanyUrl, "{\"result_code\":200,\"result_data\":{\"company_name\":\"\"}}");
        SettingActivity activity = open();
        // The body is not checked, only awaited, so the idling below runs after the request has
        // gone out.
        TestServer.body(ApiUrls.findCompanyUrl);
        TestServer.idleFor(200);
        assertEquals("©蓝塔", text(activity, R.id.seeting_app_from));
        // With no stored token, the quit button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.setting_bt_quit).getVisibility());
    }

    @Test
    public void homeUpdateOtherCodeAndDownloadError() {
        // A reply with result_code 200 and no data makes the home screen store "wu".
        TestServer.reply(ApiUrls.checkUpdateUrl, "{\"result_code\":200}");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> "wu".equals(sp("upversion")));

        // An empty info gives the lines "1" through "5", and the apk address answers 404.
        replyUpdate("");
        TestServer.fail(apk, 404);
        shadowOf(app()).grantPermissions(STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(updateDialog(activity).findViewById(R.id.updata_apk_go));
        // The progress dialog is taken right after the click, before the failure dismisses it.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.idleUntil(() -> ShadowToast.showedToast("下载失败：HTTP 404"));
        assertFalse(progress.isShowing());
    }
}
