package cn.m4399.recharge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.m4399.iab.iabutil.IabUpgradeDialog;
import cn.m4399.recharge.control.payimpl.YoubiPay;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.pay.PayConfig;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.ui.fragment.concrete.confirm.MultiCardCfmFragment;
import cn.m4399.recharge.ui.fragment.other.MainFragment;
import cn.m4399.recharge.ui.fragment.other.SmsTimerFragment;
import cn.m4399.recharge.utils.device.ResourceHelper;
import com.talvirio.werewolfsdk_m4399.WerewolfActivity;
import stubs.OperateServer;
import stubs.PayServer;
import stubs.SecurePaymentService;
import stubs.StandInServer;
import testutil.SignedIn;

/** The pay channels, from the game's pay(...) through the recharge screen, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayChannelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<RechargeActivity> screen;
    private String uid;
    private String gameResult;
    private int gameResults;

    @Before
    public void setUp() {
        StandInServer.start();
        OperateServer.setPrimarySms(-1);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SEND_SMS);
    }

    @Test
    public void youbiPaysFromTheBalanceOnly() throws Exception {
        openRecharge();
        tapChannelAndPay(0);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(ResourceHelper.getString("m4399_rec_youbi_not_sufficient"), ShadowToast.getTextOfLatestToast());

        PayServer.setBalance(uid, 30);
        screen.get().onBackPressed();
        tapChannel(0);
        await(() -> YoubiPay.getBalance().equals("30"));
        click("goto_pay");
        await(() -> gameResult != null);
        assertEquals("true 9000", gameResult.substring(0, 9));
    }

    @Test
    public void hpayFailureReachesTheGame() throws Exception {
        OperateServer.setPrimarySms(116);
        openRecharge();
        tapChannelAndPay(116);
        await(() -> gameResult != null);
        assertEquals("false 6002 HPay stand-in: not paid", gameResult);
    }

    @Test
    public void qqWalletHandsOffToQqAndReportsTheOrderInProcess() throws Exception {
        addApp("com.tencent.mobileqq", "mqqapi");
        openRecharge();
        tapChannelAndPay(39);
        await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent qq = shadowOf(screen.get()).getNextStartedActivity();
        assertTrue(qq.getDataString().startsWith("mqqapi://"));
        assertTrue(qq.getDataString().contains(PayServer.lastOrder(uid).porder));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> gameResult != null);
        assertEquals("true 9001", gameResult.substring(0, 9));
    }

    @Test
    public void weChatH5HandsOffToWeChatAndReportsTheOrderOnReturn() throws Exception {
        addApp("com.tencent.mm", "weixin");
        openRecharge();
        tapChannelAndPay(54);
        WebView page = payPage("WeChatPayWebDialog");
        String url = shadowOf(page).getLastLoadedUrl();
        Matcher weixin = find("weixin://[^\"]+", url);
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_UNSUPPORTED_SCHEME,
                "net::ERR_UNKNOWN_URL_SCHEME", weixin.group());
        assertEquals(weixin.group(), shadowOf(screen.get()).getNextStartedActivity().getDataString());

        screen.pause().stop().restart().start().resume();
        await(() -> gameResult != null);
        assertEquals("true 9001", gameResult.substring(0, 9));
    }

    @Test
    public void singleCardPaysThroughItsPage() throws Exception {
        openRecharge();
        tapChannel(72);
        enter("serial", "1234567890123");
        enter("passwd", "987654321");
        click("goto_pay");
        String order = doCardPagesPart(true);
        await(() -> gameResult != null);
        assertEquals("true 9000", gameResult.substring(0, 9));
        assertEquals("1234567890123/987654321", card(order));
    }

    @Test
    public void multiCardTakesTheCardOnItsConfirmPage() throws Exception {
        openRecharge();
        tapChannel(73);
        click("goto_pay");
        assertTrue(screen.get().getSupportFragmentManager().findFragmentById(ResourceHelper.getIdId("frag_content"))
                instanceof MultiCardCfmFragment);
        enter("serial", "5555666677778888");
        enter("passwd", "1111");
        click("goto_pay");
        String order = doCardPagesPart(false);
        await(() -> gameResult != null);
        assertEquals("false 7001", gameResult.substring(0, 10));
        assertEquals("5555666677778888/1111", card(order));
    }

    @Test
    public void smsGoesToTheOrdersNumberAndTheTimerEndsUnpaid() throws Exception {
        OperateServer.setPrimarySms(79);
        openRecharge();
        tapChannelAndPay(79);
        assertEquals("106679", sendSms().getDestinationAddress());
        awaitTimerOver(79);

        runClockUntil(() -> gameResult != null);
        assertEquals("true 9002", gameResult.substring(0, 9));
    }

    @Test
    public void smsWithCaptchaGoesOnToTheTimerWithTheRightCaptchaOnly() throws Exception {
        OperateServer.setPrimarySms(80);
        openRecharge();
        tapChannelAndPay(80);
        enter("edt_tel", "13900139000");
        click("btn_get_captcha");
        sendSms();
        runClockUntil(() -> status().equals(ResourceHelper.getString("m4399_rec_sms_get_captcha_success")));

        checkCaptchas(80, PayServer.captchaSentTo("13900139000"));
        PayServer.markPaid(PayServer.lastOrder(uid).porder);
        runClockUntil(() -> gameResult != null);
        assertEquals("true 9000", gameResult.substring(0, 9));
    }

    @Test
    public void captchaPayGoesOnToTheTimerWithTheRightCaptchaOnly() throws Exception {
        OperateServer.setPrimarySms(86);
        openRecharge();
        tapChannel(86);
        enter("edt_tel", "13700137000");
        click("btn_get_captcha");
        await(() -> status().equals(ResourceHelper.getString("m4399_rec_sms_get_captcha_success")));

        checkCaptchas(86, PayServer.captchaSentTo("13700137000"));
    }

    /** A wrong captcha shows the code's message; the right one goes on to the SMS timer over the pay page. */
    private void checkCaptchas(int payId, String captcha) {
        enter("edt_captcha", "x" + captcha);
        click("goto_pay");
        await(() -> status().equals(ResourceHelper.getString("m4399_rec_sms_captcha_error_tip")));
        assertFalse(StandInServer.requested("http://pay.example/pay/sdk_pay_notify.php?ac=umcode")
                || StandInServer.requested("http://m.payment.example/pay/sdk_pay_notify.php?ac=wocode"));
        enter("edt_captcha", captcha);
        click("goto_pay");
        awaitTimerOver(payId);
    }

    /** The SMS timer shows as the next step, added over the pay page (payId), which stays on the back stack. */
    private void awaitTimerOver(int payId) {
        await(() -> screen.get().getSupportFragmentManager().findFragmentById(ResourceHelper.getIdId("frag_content"))
                instanceof SmsTimerFragment);
        FragmentManager pages = screen.get().getSupportFragmentManager();
        int n = pages.getBackStackEntryCount();
        assertEquals(String.valueOf(payId), n == 0 ? null : pages.getBackStackEntryAt(n - 1).getName());
    }

    @Test
    public void smsTimerCountsOnOnceAfterTheScreenStopsAndStartsAgain() throws Exception {
        OperateServer.setPrimarySms(79);
        openRecharge();
        tapChannelAndPay(79);
        sendSms();
        awaitTimerOver(79);
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        int left = secondsLeft();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left - 3, secondsLeft());
    }

    @Test
    public void smsTimerGivesOneResultWhenPollsInFlightFailAfterTheTimeIsUp() throws Exception {
        OperateServer.setPrimarySms(79);
        openRecharge();
        tapChannelAndPay(79);
        CountDownLatch held = new CountDownLatch(1);
        PayServer.ac("display", request -> {
            held.await(20, TimeUnit.SECONDS);
            return new StandInServer.Response(500, "text/plain", new byte[0]);
        });
        try {
            sendSms();
            runClockUntil(() -> gameResult != null);
            held.countDown();
            for (int i = 0; i < 30; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            held.countDown();
            PayServer.ac("display", PayServer::display);
        }
        assertEquals("true 9002", gameResult.substring(0, 9));
        assertEquals(1, gameResults);
    }

    private int secondsLeft() {
        TextView left = (TextView) screen.get().findViewById(ResourceHelper.getIdId("left_time_text"));
        Matcher m = Pattern.compile("\\d+").matcher(left.getText());
        assertTrue(m.find());
        return Integer.parseInt(m.group());
    }

    @Test
    public void withoutKeptOrdersNoRecordEntryIsLeftOverThePausedScreen() throws Exception {
        OperateServer.setOrderLifetime(0);
        try {
            openRecharge();
        } finally {
            OperateServer.setOrderLifetime(48);
        }
        shadowOf(Looper.getMainLooper()).idle();
        MainFragment main = (MainFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(ResourceHelper.getIdId("frag_content"));
        screen.pause();
        Field popup = MainFragment.class.getDeclaredField("recordEntryPopup");
        popup.setAccessible(true);
        assertTrue(popup.get(main) == null || !((PopupWindow) popup.get(main)).isShowing());
    }

    private String status() {
        return ((TextView) screen.get().findViewById(ResourceHelper.getIdId("tv_ope_result"))).getText().toString();
    }

    /** The SMS the code hands the SmsManager, sent: the test delivers the sent broadcast, as the device does. */
    private ShadowSmsManager.TextSmsParams sendSms() {
        await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        app.sendOrderedBroadcast(shadowOf(sent.getSentIntent()).getSavedIntent(), null, null, null,
                Activity.RESULT_OK, null, null);
        return sent;
    }

    /** Lets the fake clock run a second at a time (timers), with the stand-in's answers, until done. */
    private static void runClockUntil(BooleanSupplier done) throws InterruptedException {
        for (int s = 0; s < 60 && !done.getAsBoolean(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The card page's part: the test may mark the order paid, then the page goes on to the ac=display URL. */
    private String doCardPagesPart(boolean paid) throws Exception {
        WebView page = payPage("PayWebDialog");
        String url = shadowOf(page).getLastLoadedUrl();
        String order = Uri.parse(url).getQueryParameter("order");
        if (paid) {
            PayServer.markPaid(order);
        }
        String display = find("https://[^\"]*ac=display[^\"]*", url).group();
        shadowOf(page).getWebViewClient().onPageStarted(page, display, null);
        return order;
    }

    /** The card serial and password the order carried. */
    private static String card(String porder) {
        return PayServer.findOrder(porder).params.get("kastr") + "/" + PayServer.findOrder(porder).params.get("kapwd");
    }

    private WebView payPage(String tag) {
        await(() -> screen.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        shadowOf(Looper.getMainLooper()).idle();
        return (WebView) screen.get().getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(ResourceHelper.getIdId("pay_webview"));
    }

    /** Finds the pattern in the page the stand-in serves at url. */
    private static Matcher find(String pattern, String url) throws Exception {
        Matcher m = Pattern.compile(pattern).matcher(new String(new URL(url).openStream().readAllBytes(),
                StandardCharsets.UTF_8));
        assertTrue(m.find());
        return m;
    }

    private void enter(String id, String text) {
        ((EditText) screen.get().findViewById(ResourceHelper.getIdId(id))).setText(text);
    }

    @Test
    public void weChatThroughTheSecurityModuleEndsUnpaid() throws Exception {
        addSecurityModule();
        openRecharge();
        tapChannelAndPay(89);
        await(() -> gameResult != null);
        assertEquals("false 6002 未支付", gameResult);
        Bundle purchase = SecurePaymentService.purchases.get(SecurePaymentService.purchases.size() - 1);
        assertEquals("wx" + purchase.getString("order"), purchase.getString("prepayid"));
    }

    @Test
    public void weChatIsNotLaunchedWhenTheModuleRefusesTheCallback() throws Exception {
        addSecurityModule();
        SecurePaymentService.refuseCallbacks(true);
        try {
            openRecharge();
            int launched = SecurePaymentService.purchases.size();
            tapChannelAndPay(89);
            await(() -> gameResult != null);
            assertEquals("false 6002 " + ResourceHelper.getString("m4399_rec_iab_validate_error"), gameResult);
            assertEquals(launched, SecurePaymentService.purchases.size());
        } finally {
            SecurePaymentService.refuseCallbacks(false);
        }
    }

    private void addSecurityModule() {
        addApp("com.tencent.mm", "weixin");
        installApp("cn.m4399.securepayment", 3);
        ComponentName service = new ComponentName("cn.m4399.securepayment", "cn.m4399.iab.IabService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        Intent bind = new Intent().setComponent(service);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, service,
                Robolectric.buildService(SecurePaymentService.class).create().get().onBind(bind));
    }

    @Test
    public void weChatWithoutTheSecurityModuleDownloadsAndInstallsIt() throws Exception {
        addApp("com.tencent.mm", "weixin");
        openRecharge();
        tapChannel(89);
        assertTrue(ShadowDialog.getLatestDialog() instanceof IabUpgradeDialog);
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("btn_positive")).performClick();
        await(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent install = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(new URL(PayConfig.getInstance().getIabDownloadUrl()).openStream().readAllBytes(),
                Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    private void installApp(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void addApp(String pkg, String scheme) {
        installApp(pkg, 1);
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /** Logs in, calls pay(...) as the game does, opens the recharge screen and follows what reaches the game. */
    private void openRecharge() throws Exception {
        WerewolfActivity game = SignedIn.game("carol");
        uid = game.getAccount();
        game.pay("order-1", "gems", "100 gems", 10);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        screen = Robolectric.buildActivity(RechargeActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        RechargeManager.PayCallback toGame = RechargeManager.payCallback;
        gameResult = null;
        RechargeManager.payCallback = (success, code, msg) -> {
            gameResult = success + " " + code + " " + msg;
            gameResults++;
            toGame.onResult(success, code, msg);
        };
    }

    private void tapChannelAndPay(int payId) {
        tapChannel(payId);
        click("goto_pay");
    }

    private void click(String id) {
        screen.get().findViewById(ResourceHelper.getIdId(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapChannel(int payId) {
        GridView grid = (GridView) screen.get().findViewById(ResourceHelper.getIdId("payment_gridview"));
        for (int i = 0; ; i++) {
            if (((PayIcon) grid.getAdapter().getItem(i)).payTypes.contains(payId)) {
                grid.performItemClick(null, i, i);
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
