package cn.m4399.operate.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.widget.CommonEditView;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.OperateServer;
import stubs.PageScript;
import stubs.SdkApiServer;
import stubs.StandInServer;
import testutil.SignedIn;

/** The account forms CommonActivity shows by fragment_type, for a user signed in through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {
    private ActivityController<CommonActivity> controller;
    private Activity form;

    /** Destroys the form as a device would, which stops its timers (the SMS countdown would tick on for a minute). */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void phoneBindSendsTheSmsCodeAndBindsWithTheRightOne() throws Exception {
        SignedIn.game("kim");
        open(new Intent().putExtra("fragment_type", 0));
        await(() -> view("phone_bind_pic_code_img").getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) view("phone_bind_pic_code_img")).getDrawable() != null);

        type("phone_bind_phone", "13912345678");
        type("phone_bind_code", SdkApiServer.lastCaptcha());
        click("phone_bind_send_msg_code");
        await(() -> SdkApiServer.sentSms("kim", "13912345678") != null);

        type("phone_bind_msg_code", "000000");
        click("phone_bind_sure");
        awaitToast("短信验证码错误");
        type("phone_bind_msg_code", SdkApiServer.sentSms("kim", "13912345678"));
        click("phone_bind_sure");
        await(form::isFinishing);
        assertEquals(1, SdkContext.getInstance().getUserInfo().getPhoneBound());
        assertTrue(StandInServer.requested("https://m.sdkapi.example/openapi/phone-sendSms.html"));
        assertTrue(StandInServer.requested("https://m.sdkapi.example/openapi/phone-bind.html"));
    }

    @Test
    public void activationTakesTheCodeFromTheActivationPage() throws Exception {
        SignedIn.game("max");
        open(new Intent().putExtra("fragment_type", 2));

        type("activation_code_edit", "unknown");
        click("activation_sure");
        awaitToast("激活码无效");

        click("activation_go_code_wap");
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        ActivityController<GetActivationCodeActivity> codePage =
                Robolectric.buildActivity(GetActivationCodeActivity.class, request).setup();
        WebView page = (WebView) codePage.get().findViewById(ResourceHelper.getIdId("webview_browser"));
        PageScript.load(page, shadowOf(page).getLastLoadedUrl());
        assertTrue(codePage.get().isFinishing());
        shadowOf(form).receiveResult(request, shadowOf(codePage.get()).getResultCode(),
                shadowOf(codePage.get()).getResultIntent());
        codePage.pause().stop().destroy();
        click("activation_sure");

        await(form::isFinishing);
        assertTrue(SdkContext.getInstance().getUserInfo().isActivated());
        assertTrue(StandInServer.requested("https://sdk.example/openapi/activation-info.html"));
    }

    @Test
    public void vipNeverPromptReachesTheServerAndCompleteOpensPersonalInfo() throws Exception {
        OperateServer.setField("ned", "vip_state", 2);
        SignedIn.game("ned");
        open(new Intent().putExtra("fragment_type", 3));

        click("vip_perfect_info");
        assertEquals(4, SignedIn.started(form).getIntExtra("fragment_type", -1));
        click("vip_no_prompt");
        await(form::isFinishing);
        assertEquals(1, SdkContext.getInstance().getUserInfo().getVipState());
    }

    @Test
    public void personalInfoLoadsAndASubmitIsSaved() throws Exception {
        OperateServer.setField("oli", "vip_state", 2);
        SignedIn.game("oli");
        open(new Intent().putExtra("fragment_type", 4));
        edit("perfect_realname", "王五");
        edit("perfect_birthday", "1990-01-02");
        edit("perfect_qq", "12345");
        edit("perfect_phone", "13700000000");
        click("navigation_right_view_group");
        await(form::isFinishing);
        assertEquals("12345", SdkApiServer.personalInfo("oli").getString("personal_qq"));

        open(new Intent().putExtra("fragment_type", 4));
        await(() -> ((CommonEditView) view("perfect_qq")).getContent().equals("12345"));
        assertFalse(view("navigation_right_view_group").isClickable());

        edit("perfect_qq", "54321");
        edit("perfect_realname", "王");
        edit("perfect_realname", "王五");
        assertTrue(view("navigation_right_view_group").isClickable());
    }

    @Test
    public void personalInfoThatFailedToLoadStillCloses() throws Exception {
        SignedIn.game("pam");
        open(new Intent().putExtra("fragment_type", 4));
        awaitToast("您还不是VIP用户");

        edit("perfect_qq", "1");
        edit("perfect_qq", "");
        click("navigation_left");
        assertTrue(form.isFinishing());
    }

    private void open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CommonActivity.class);
        controller = Robolectric.buildActivity(CommonActivity.class, intent).setup();
        form = controller.get();
    }

    private View view(String id) {
        return form.findViewById(ResourceHelper.getIdId(id));
    }

    private void click(String id) {
        view(id).performClick();
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void edit(String id, String text) {
        ((CommonEditView) view(id)).setTextContent(text);
    }

    private void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
