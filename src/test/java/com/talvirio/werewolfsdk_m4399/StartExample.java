package com.talvirio.werewolfsdk_m4399;

import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.SuidStore;
import cn.m4399.operate.ui.activity.LoginActivity;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.LoginPageScript;
import stubs.OperateServer;
import stubs.StandInServer;

/**
 * The start example (README): does Unity's part and no more. Under Robolectric, with the stand-in servers, it launches
 * the game's activity, lets it start the SDK and open the login page, does the login page's part, and prints what the
 * game received. Not part of the plain test run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        OperateServer.addAccount("player", "secret", "Player One");
        Application app = RuntimeEnvironment.getApplication();
        // The player allows what the SDK asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);

        WerewolfActivity game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        GameInfo gameInfo = SdkContext.getInstance().getGameInfo();
        await(() -> !new SuidStore().getSuid().isEmpty());
        System.out.println("init: finished; game \"" + gameInfo.getGameName() + "\", client id "
                + gameInfo.getClientId() + ", guest suid " + new SuidStore().getSuid());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        WebView page = (WebView) login.findViewById(ResourceHelper.getIdId("webview_browser"));
        System.out.println("login page: " + shadowOf(page).getLastLoadedUrl());
        LoginPageScript.signIn(page, "player", "secret");
        await(() -> game.getAccount() != null);
        System.out.println("logged in: uid " + game.getAccount() + ", nick " + game.getNickName()
                + ", state " + game.getValidate());
    }
}
