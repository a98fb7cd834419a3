package com.talvirio.werewolfsdk_m4399;

import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.util.SparseArray;
import android.webkit.WebView;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.account.GameInfo;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.state.SuidStore;
import cn.m4399.operate.ui.activity.LoginActivity;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.LoginPageScript;
import stubs.OperateServer;
import stubs.PayServer;
import stubs.StandInServer;

/**
 * The start example (README): does Unity's part and no more. Under Robolectric, with the stand-in servers, it launches
 * the game's activity, lets it start the SDK and open the login page, does the login page's part, pays as the game does
 * (web pay, the pay page's part done), and prints what the game received. Not part of the plain test run: mvn -B test -Dtest=StartExample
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

        // The game pays (its listener, wrapped here to print what it receives); the player picks web pay (76).
        game.pay("werewolf-order-1", "60 diamonds", "diamonds", 6);
        List<String> result = new ArrayList<>();
        Object helper = field(OperateCenter.getInstance(), "rechargeHelper");
        Field listenerField = helper.getClass().getDeclaredField("rechargeListener");
        listenerField.setAccessible(true);
        OperateCenter.OnRechargeFinishedListener listener = (OperateCenter.OnRechargeFinishedListener) field(helper,
                "rechargeListener");
        listenerField.set(helper, (OperateCenter.OnRechargeFinishedListener) (success, code, msg) -> {
            result.add(success + ", " + code + ", " + msg);
            listener.onRechargeFinished(success, code, msg);
        });
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        RechargeActivity screen = Robolectric.buildActivity(RechargeActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        SparseArray<PayIcon> tiles = (SparseArray<PayIcon>) field(screen.getSupportFragmentManager()
                .findFragmentById(ResourceHelper.getIdId("frag_content")), "paymentItems");
        for (int i = 0; i < tiles.size(); i++) {
            if (tiles.valueAt(i).payTypes.contains(76)) {
                ((GridView) screen.findViewById(ResourceHelper.getIdId("payment_gridview"))).performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(ResourceHelper.getIdId("goto_pay")).performClick();
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog") != null);
        WebView payPage = (WebView) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("PayWebDialog")).getView().findViewById(ResourceHelper.getIdId("pay_webview"));
        System.out.println("pay page: " + shadowOf(payPage).getLastLoadedUrl());
        // The player pays on the page (the billing stand-in marks the order paid); the page then reaches ac=display.
        String porder = PayServer.lastOrder(game.getAccount()).porder;
        PayServer.markPaid(porder);
        shadowOf(payPage).getWebViewClient().onPageStarted(payPage, PayServer.displayUrl(porder), null);
        await(() -> !result.isEmpty());
        System.out.println("pay result: " + result.get(0) + " (order " + porder + ")");
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
