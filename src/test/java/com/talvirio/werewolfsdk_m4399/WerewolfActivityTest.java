package com.talvirio.werewolfsdk_m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.common.permission.AuthActivity;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.SuidStore;
import cn.m4399.operate.ui.activity.LoginActivity;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.GuestAccountServer;
import stubs.LoginPageScript;
import stubs.OperateServer;
import stubs.StandInServer;

/** Start-up and login, driven as Unity drives the game's activity, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class WerewolfActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void startUpLoadsConfigStoresGuestSuidAndOpensLogin() {
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();

        Intent login = awaitStarted(game);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        String clientId = GuestAccountServer.addGame("YOUR_GAME_KEY")[0];
        assertTrue(login.getStringExtra("login_url").contains("client_id=" + clientId));
        assertEquals("Game YOUR_GAME_KEY", SdkContext.getInstance().getGameInfo().getGameName());
        await(() -> !new SuidStore().getSuid().isEmpty());
        assertEquals("0", new SuidStore().getSuid());
        assertTrue(StandInServer.requested("https://api.example/openapi/game-conf.html"));
        assertTrue(StandInServer.requested("https://guest.example/"));
    }

    @Test
    public void refusingThePhonePermissionQuitsTheGame() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();

        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        auth.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{-1});
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("base_dialog_left_btn")).performClick();

        assertTrue(game.isFinishing());
    }

    @Test
    public void webLoginHandsTheGameTheUser() throws Exception {
        String uid = OperateServer.addAccount("alice", "secret", "Alice");
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(game)).setup().get();

        WebView page = (WebView) login.findViewById(ResourceHelper.getIdId("webview_browser"));
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://sdk.example/openapi/oauth.html"));
        LoginPageScript.signIn(page, "alice", "secret");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(uid, game.getAccount());
        assertEquals("Alice", game.getNickName());
        assertTrue(game.getValidate().startsWith(uid + "|"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void closingTheLoginPageFinishesTheGame() {
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(game)).setup().get();

        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(login.isFinishing());
        assertTrue(game.isFinishing());
        assertNull(game.getAccount());
    }

    @Test
    public void gameCentreLoginWithTheUidAsALongHandsTheGameTheUser() {
        String uid = OperateServer.addAccount("bob", "secret", "Bob");
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();

        signInThroughGameCentre(game, new Intent().putExtra("refresh_token", OperateServer.issueRefreshToken("bob"))
                .putExtra("uid", Long.parseLong(uid)));

        assertEquals(uid, game.getAccount());
        assertEquals("Bob", game.getNickName());
        assertTrue(StandInServer.requested("https://sdk.example/openapi/oauth-getInfoByRefresh.html"));
        String device = OperateServer.lastRefreshDevice();
        assertTrue(device, device.contains("\"UID\":\"" + uid + "\""));
    }

    @Test
    public void loginPageAndItsBackupBothFailingLoadTheBackupOnce() {
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
        Intent intent = awaitStarted(game);
        String backup = "http://sdk.example/openapi/oauth.html?backup=1";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent.putExtra("backup_url", backup))
                .setup().get();
        WebView page = (WebView) login.findViewById(ResourceHelper.getIdId("webview_browser"));
        List<String> loads = new ArrayList<>();
        WebView offline = new WebView(login) {
            @Override
            public void loadUrl(String url) {
                loads.add(url);
            }
        };

        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onReceivedError(offline, -2, "net::ERR_INTERNET_DISCONNECTED", intent.getStringExtra("login_url"));
        client.onReceivedError(offline, -2, "net::ERR_INTERNET_DISCONNECTED", backup);

        assertEquals(Collections.singletonList(backup), loads);
    }

    @Test
    public void refreshTokenTheServerRefusesFinishesTheGame() {
        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();

        signInThroughGameCentre(game, "not-issued");

        assertTrue(game.isFinishing());
        assertNull(game.getAccount());
    }

    /** Registers the game-centre app (a host) and answers its OAuth screen with the refresh token. */
    private void signInThroughGameCentre(WerewolfActivity game, String refreshToken) {
        signInThroughGameCentre(game, new Intent().putExtra("refresh_token", refreshToken).putExtra("uid", ""));
    }

    /** The same, answering with the result's refresh token and uid. */
    private void signInThroughGameCentre(WerewolfActivity game, Intent result) {
        ComponentName gameCentre = new ComponentName("com.m4399.gamecenter", "com.m4399.gamecenter.OAuthActivity");
        IntentFilter filter = new IntentFilter("com.m4399.gamecenter.action.OAUTH");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameCentre);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameCentre, filter);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(game)).setup().get();
        Intent oauth = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("com.m4399.gamecenter", oauth.getPackage());
        result.putExtra("account_type", "4399").putExtra("udid", "udid-1");
        shadowOf(login).receiveResult(oauth, Activity.RESULT_OK, result);
        await(login::isFinishing);
    }

    private Intent awaitStarted(Activity activity) {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
