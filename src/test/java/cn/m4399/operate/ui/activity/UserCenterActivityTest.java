package cn.m4399.operate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ui.fragment.CouponListFragment;
import cn.m4399.operate.ui.fragment.CustomWebFragment;
import cn.m4399.operate.ui.fragment.PersonalCenterFragment;
import cn.m4399.recharge.utils.device.ResourceHelper;
import com.talvirio.werewolfsdk_m4399.WerewolfActivity;
import stubs.LoginPageScript;
import stubs.OperateServer;
import stubs.PageScript;
import stubs.PayServer;
import stubs.StandInServer;
import testutil.SignedIn;

/** The user centre, opened as the floating ball's sdk:// item opens it, for a user signed in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<UserCenterActivity> controller;
    private UserCenterActivity center;

    /** Destroys the centre as a device would, which closes its pages (CustomWebFragment.opened). */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void showsTheUsersNickBindStateAndBalance() throws Exception {
        PayServer.setBalance(SignedIn.game("carol").getAccount(), 120);
        open();

        await(() -> SignedIn.text(center.getWindow().getDecorView()).contains("120"));
        String text = SignedIn.text(center.getWindow().getDecorView());
        assertTrue(text, text.contains("Nick carol\n") && text.contains("绑定手机\n未绑定\n"));
    }

    @Test
    public void couponListShowsTheUsersCoupons() throws Exception {
        PayServer.issueCoupon(SignedIn.game("ema").getAccount(), "YOUR_GAME_KEY", 5, 10);
        open();

        click("usercenter_coupon_tv");
        await(() -> shown() instanceof CouponListFragment && ((ListView) view("coupon_lv")).getCount() == 1);
        assertEquals(View.VISIBLE, view("coupon_lv").getVisibility());
    }

    @Test
    public void complaintPageReturnsToTheCentreAndBindPhonePageShowsTheBoundPhone() throws Exception {
        SignedIn.game("dan");
        open();

        click("usercenter_complaint");
        WebView page = page();
        PageScript.submit(page, shadowOf(page).getLastLoadedUrl(), "content=lag");
        assertTrue(StandInServer.requested("https://m.sdkapi.example/openapi/game-getUrl.html"));
        await(() -> shown() instanceof PersonalCenterFragment);

        click("usercenter_bindphone");
        page = page();
        PageScript.submit(page, shadowOf(page).getLastLoadedUrl(), "phone=13800138000");
        await(() -> SignedIn.text(center.getWindow().getDecorView()).contains("绑定手机\n138****8000\n"));
        assertTrue(shown() instanceof PersonalCenterFragment);
    }

    @Test
    public void bindPhoneSuccessToldTwiceShowsTheBoundPhone() throws Exception {
        SignedIn.game("liv");
        open();

        click("usercenter_bindphone");
        WebView page = page();
        String url = shadowOf(page).getLastLoadedUrl();
        PageScript.submit(page, url, "phone=13800138001");
        PageScript.load(page, url.replace("?", "?result=success&")); // a WebView may tell a finished page twice
        await(() -> SignedIn.text(center.getWindow().getDecorView()).contains("绑定手机\n138****8001\n"));
        assertTrue(shown() instanceof PersonalCenterFragment);
    }

    @Test
    public void bindPhoneTimeoutToldTwiceWhileTheCentreIsInTheBackgroundReturnsToTheCentre() throws Exception {
        SignedIn.game("max");
        open();

        click("usercenter_bindphone");
        WebView page = page();
        String expired = shadowOf(page).getLastLoadedUrl().replaceAll("state=.*", "state=expired");
        controller.pause().stop().saveInstanceState(new Bundle());
        PageScript.load(page, expired);
        PageScript.load(page, expired);
        controller.restart().resume();
        await(() -> shown() instanceof PersonalCenterFragment && shown().getView() != null);
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqContactOfAVipWithoutContactSaysThereIsNone() throws Exception {
        OperateServer.setField("fay", "vip_state", 2);
        SignedIn.game("fay");
        open();

        click("usercenter_contact_client_qq");

        assertEquals(ResourceHelper.getString("m4399_ope_no_client_qq"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingThroughTheGameCentreWithTheUidAsALongHandsTheGameTheNewUser() throws Exception {
        ComponentName gameCentre = new ComponentName("com.m4399.gamecenter", "com.m4399.gamecenter.SwitchActivity");
        IntentFilter filter = new IntentFilter("com.m4399.gamecenter.action.SWITCH_USER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gameCentre);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gameCentre, filter);
        WerewolfActivity game = SignedIn.game("gus");
        String uid = OperateServer.addAccount("hal", "secret", "Hal");
        open();

        click("userinfo_switch_user");
        Intent request = shadowOf(center).getNextStartedActivityForResult().intent;
        shadowOf(center).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("uid", Long.parseLong(uid))
                .putExtra("refresh_token", OperateServer.issueRefreshToken("hal")).putExtra("account_type", "4399"));

        await(() -> uid.equals(game.getAccount()));
        assertEquals("Hal", game.getNickName());
        String device = OperateServer.lastRefreshDevice();
        assertTrue(device, device.contains("\"UID\":\"" + uid + "\""));
    }

    @Test
    public void aClosedCentreNoLongerHearsOfNewNotices() throws Exception {
        WerewolfActivity game = SignedIn.game("nora");
        open();
        View closedDot = view("usercenter_message_dot");
        controller.pause().stop().destroy();

        OperateServer.addMessage(game.getAccount(), null, "回复");
        open();

        await(() -> view("usercenter_message_dot").getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, closedDot.getVisibility());
    }

    @Test
    public void switchingWithoutTheGameCentreOffersTheGameStorePage() throws Exception {
        SignedIn.game("ida");
        open();

        click("userinfo_switch_user");
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("base_dialog_right_btn")).performClick();

        WebView page = page();
        String body = PageScript.load(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(body, body.startsWith("<a href=\"#\">Game store: "));
    }

    @Test
    public void logoutLogsTheSdkOutAndTheGameSignsInAgain() throws Exception {
        WerewolfActivity game = SignedIn.game("jon");
        open();

        click("usercenter_logout");
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("btn_dialog_right")).performClick();

        assertFalse(OperateCenter.getInstance().isLogin());
        assertNull(game.getAccount());
        assertEquals(LoginActivity.class.getName(), SignedIn.started(game).getComponent().getClassName());
        assertTrue(center.isFinishing());
    }

    @Test
    public void changingThePasswordWarnsAndLogsOutAndTheGameSignsInAgainWithTheNewOne() throws Exception {
        WerewolfActivity game = SignedIn.game("kay");
        open();

        click("usercenter_change_password");
        WebView page = page();
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(PageScript.submit(page, url, "old_password=wrong&new_password=n3w").startsWith("原密码错误"));
        PageScript.submit(page, url, "old_password=secret&new_password=n3w");
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("btn_dialog_right")).performClick();

        assertNull(game.getAccount());
        ActivityController<LoginActivity> login =
                Robolectric.buildActivity(LoginActivity.class, SignedIn.started(game)).setup();
        LoginPageScript.signIn((WebView) login.get().findViewById(ResourceHelper.getIdId("webview_browser")),
                "kay", "secret");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertNotNull(SignedIn.signIn("kay", "n3w").getAccount());
    }

    private void open() {
        Intent intent = new Intent("com.m4399.gamecenter.action.ACCOUNT_CENTER");
        intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        controller = Robolectric.buildActivity(UserCenterActivity.class, intent).setup();
        center = controller.get();
    }

    private View view(String id) {
        return center.findViewById(ResourceHelper.getIdId(id));
    }

    private void click(String id) {
        view(id).performClick();
    }

    private Fragment shown() {
        return center.getSupportFragmentManager().findFragmentById(ResourceHelper.getIdId("usercenter_fragment"));
    }

    /** The page that opened in the centre. */
    private WebView page() {
        await(() -> shown() instanceof CustomWebFragment && shown().getView() != null);
        return (WebView) shown().getView().findViewById(ResourceHelper.getIdId("webview_browser"));
    }
}
