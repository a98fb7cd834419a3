package com.talvirio.werewolfsdk_m4399;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.CheckApkResult;
import cn.m4399.operate.account.UpgradeDetail;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.VipDotManager;
import cn.m4399.operate.ui.activity.CustomWebActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.operate.ui.widget.DialogErrorMsg;
import cn.m4399.operate.ui.widget.DialogLoading;
import cn.m4399.operate.ui.widget.DialogUpdate;
import cn.m4399.operate.ui.widget.suspensionglobe.SuspensionGlobeContent;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.CollectServer;
import stubs.OperateServer;
import stubs.StandInServer;
import testutil.SignedIn;

/** What the SDK runs beside the game once Unity starts it: data collection, crash reports, the message dot,
 * self-update and the floating ball, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class BesideTheGameTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        OperateCenter.getInstance().destroy();
        OperateServer.setAssistItems();
        OperateServer.setAutoUpdate(false);
        OperateServer.offerUpdate(null, 0, null);
        OperateServer.failUpdateCheck(null);
    }

    @Test
    public void startUpSendsTheLaunchAndHeartbeats() throws Exception {
        Robolectric.buildActivity(WerewolfActivity.class).setup();

        await(() -> CollectServer.deviceOf("APP_HEARTBEAT") != null
                && CollectServer.deviceOf("APP_DID_FINISH_LAUNCHING") != null);
        assertEquals("YOUR_GAME_KEY", new JSONObject(CollectServer.deviceOf("APP_HEARTBEAT")).get("GAME_KEY"));
        assertEquals("YOUR_GAME_KEY", new JSONObject(CollectServer.deviceOf("APP_DID_FINISH_LAUNCHING")).get("GAME_KEY"));
    }

    @Test
    public void sdkCrashIsWrittenAndUploadedOnceTheGameIsInTheBackground() throws Exception {
        OperateServer.addAccount("carol", "secret", "Carol");
        SignedIn.signIn("carol");
        File dir = new File(app.getFilesDir(), "m4399OperateSDK/log");
        dir.mkdirs();
        List<File> before = Arrays.asList(dir.listFiles());

        crash(() -> {
            throw new IllegalStateException("the game's own");
        });
        assertEquals(before.size(), dir.listFiles().length);
        crash(() -> new UpgradeDetail(null, null));
        assertEquals(before.size() + 1, dir.listFiles().length);
        File log = Arrays.stream(dir.listFiles()).filter(f -> !before.contains(f)).findFirst().get();
        String text = new String(Files.readAllBytes(log.toPath()), UTF_8);
        assertTrue(text.contains("app_game_key=YOUR_GAME_KEY\n"));
        assertTrue(text.contains("user_name=carol\n"));
        assertTrue(text.contains("at cn.m4399.operate.account.UpgradeDetail.<init>"));

        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        await(() -> !log.exists());
        assertTrue(CollectServer.reports().contains(text));
    }

    @Test
    public void loginHandsTheMessageDotItsState() throws Exception {
        OperateServer.addMessage(OperateServer.addAccount("dave", "secret", "dave"), null, "回复");
        int[] dot = {0};
        VipDotManager.getInstance().addListener(state -> dot[0] = state);

        SignedIn.signIn("dave");

        await(() -> dot[0] == 2);
    }

    @Test
    public void offeredUpdateIsDownloadedAndInstalled() throws Exception {
        byte[] apk = "the new game".getBytes(UTF_8);
        OperateServer.setAutoUpdate(true);
        OperateServer.offerUpdate("2.0", 2, apk);
        Robolectric.buildActivity(WerewolfActivity.class).setup();

        await(() -> ShadowDialog.getLatestDialog() instanceof DialogUpdate);
        assertTrue(StandInServer.requested("https://sdk.example/openapi/upgrade-check.html"));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 2.0", text(update, "tv_dialog_title"));
        update.findViewById(ResourceHelper.getIdId("btn_dialog_right")).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading);

        Intent install = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void failedCheckShowsItsCodeAndReasonAndUpToDateIsQuiet() throws Exception {
        OperateServer.setAutoUpdate(true);
        OperateServer.failUpdateCheck("维护中");
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();

        await(() -> ShadowDialog.getLatestDialog() instanceof DialogErrorMsg);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("错误码：16\n原因：检查更新失败, 维护中", text(error, "tv_dialog_msg"));

        OperateServer.failUpdateCheck(null);
        File stale = new File(game.getExternalFilesDir("upgrade"), "old.apk");
        assertTrue(stale.createNewFile());
        error.findViewById(ResourceHelper.getIdId("btn_dialog_right")).performClick();
        await(() -> !stale.exists());
        assertSame(error, ShadowDialog.getLatestDialog());
        assertFalse(error.isShowing());
    }

    @Test
    public void upToDateCheckWithNoUpgradeFolderYetIsUpToDate() throws Exception {
        File none = new File(app.getFilesDir(), "no-upgrade-folder");

        assertEquals(0, new CheckApkResult(none.getPath(), new JSONObject("{\"code\":\"101\"}")).getResultCode());
    }

    @Test
    public void gameBoxItemIsOfferedAndSentToTheGameCentreOnly() throws Exception {
        OperateServer.setAssistItems("gamebox://m4399?action=com.m4399.gamecenter.action.FORUMS",
                "http://sdk.example/assist/news.html");
        IntentFilter forums = new IntentFilter("com.m4399.gamecenter.action.FORUMS");
        forums.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName other = new ComponentName("com.example.other", "com.example.other.Forums");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, forums);
        OperateServer.addAccount("gil", "secret", "Gil");
        SignedIn.signIn("gil");
        View ball = ball();

        touch(ball, MotionEvent.ACTION_DOWN, ball.getLeft(), ball.getTop());
        touch(ball, MotionEvent.ACTION_UP, ball.getLeft(), ball.getTop());
        assertEquals(1, ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildCount());
        shadowOf(app).getLatestPopupWindow().dismiss();

        ComponentName gameCentre = new ComponentName("com.m4399.gamecenter", "com.m4399.gamecenter.Forums");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameCentre);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameCentre, forums);
        Intent forum = tapItem(ball, 0);
        assertEquals("com.m4399.gamecenter.action.FORUMS", forum.getAction());
        assertEquals("com.m4399.gamecenter", forum.getPackage());
    }

    @Test
    public void floatingBallSitsMovesOpensItsItemsAndGoes() throws Exception {
        OperateServer.setAssistItems("sdk://m4399?action=com.m4399.gamecenter.action.ACCOUNT_CENTER",
                "gamebox://m4399?action=com.m4399.gamecenter.action.FORUMS", "http://sdk.example/assist/news.html");
        OperateServer.addAccount("erin", "secret", "Erin");
        WerewolfActivity game = SignedIn.signIn("erin");

        View ball = ball();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertSame(game.getWindow().getDecorView().getWindowToken(), params.token);
        assertEquals(0, params.x);
        int width = SdkContext.getInstance().getDeviceInfo().getWidth();
        int y = SdkContext.getInstance().getDeviceInfo().getHeight() / 2;
        touch(ball, MotionEvent.ACTION_DOWN, 0, y);
        touch(ball, MotionEvent.ACTION_MOVE, width - 10, y);
        touch(ball, MotionEvent.ACTION_UP, width - 10, y);
        assertEquals(width, params.x);
        assertEquals(width - 10, game.getSharedPreferences("setting", 0).getFloat("x_position", 0), 0);

        Intent userCentre = tapItem(ball, 0);
        assertEquals(UserCenterActivity.class.getName(), userCentre.getComponent().getClassName());
        Intent web = tapItem(ball, 1);
        assertEquals(CustomWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("custom.web.url").startsWith("http://sdk.example/assist/news.html?"));

        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class, userCentre).setup().get();
        View ballSwitch = centre.findViewById(ResourceHelper.getIdId("usercenter_show_dialog"))
                .findViewById(ResourceHelper.getIdId("usercenter_action_slide_switches_button"));
        flip(ballSwitch);
        assertEquals(View.GONE, ball.getVisibility());
        flip(ballSwitch);
        assertEquals(View.VISIBLE, ball.getVisibility());

        OperateCenter.getInstance().destroy();
        assertNull(ball());
        Robolectric.buildActivity(WerewolfActivity.class).setup(); // a second start, the login kept
        await(() -> ball() != null);
    }

    /** The next started activity's intent with this action (any, for null). */
    private Intent awaitStarted(String action) {
        Intent[] started = {null};
        await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && (action == null || action.equals(next.getAction()))) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private static void crash(Runnable runnable) throws InterruptedException {
        Thread thread = new Thread(runnable);
        thread.start();
        thread.join();
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceHelper.getIdId(id))).getText().toString();
    }

    private View ball() {
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(windowManager);
        return shadow.getViews().stream().filter(v -> v instanceof SuspensionGlobeContent).findFirst().orElse(null);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private Intent tapItem(View ball, int index) {
        touch(ball, MotionEvent.ACTION_DOWN, ball.getLeft(), ball.getTop());
        touch(ball, MotionEvent.ACTION_UP, ball.getLeft(), ball.getTop());
        ViewGroup menu = (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(index).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private static void flip(View slideSwitch) {
        touch(slideSwitch, MotionEvent.ACTION_DOWN, 1, 1);
        touch(slideSwitch, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
