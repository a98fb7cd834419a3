package com.talvirio.werewolfsdk_m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.MainLooper.await;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ui.activity.CommonActivity;
import cn.m4399.operate.ui.activity.UserCenterActivity;
import cn.m4399.operate.ui.widget.CommonAlertDialog;
import cn.m4399.recharge.model.PayIcon;
import cn.m4399.recharge.ui.activity.RechargeActivity;
import cn.m4399.recharge.ui.widget.FtnnIDCodeDialog;
import cn.m4399.recharge.utils.device.ResourceHelper;
import stubs.OperateServer;
import stubs.PayServer;
import stubs.StandInServer;
import testutil.SignedIn;

/** Paying from the game's pay(...) through the recharge screen to the game's listener, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<List<Object>> results = new ArrayList<>();
    private WerewolfActivity game;
    private String uid;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String name = "payer" + System.nanoTime();
        OperateServer.setField(name, "activated", false); // read only by the ID form, which then opens activation
        game = SignedIn.game(name);
        uid = game.getAccount();
    }

    @Test
    public void webPayMarkedPaidShowsSuccessAndTheGameGets9000() throws Exception {
        RechargeActivity screen = pay(6);
        String porder = order(screen, 76);
        PayServer.markPaid(porder);
        assertTrue(StandInServer.requested("https://m.gameapi.example/openapi/pay.html"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, payPage(screen).getSettings().getMixedContentMode());
        finishPayPage(screen, porder);

        assertEquals(Arrays.asList(true, 9000), results.get(0).subList(0, 2));
        assertTrue(text(screen, "pay_result").contains(ResourceHelper.getString("m4399_rec_result_success")));
        assertEquals("6", PayServer.findOrder(porder).params.get("pay_money"));
    }

    @Test
    public void webPayNotPaidGivesTheGameTheUnpaidResult() throws Exception {
        RechargeActivity screen = pay(6);
        finishPayPage(screen, order(screen, 126));

        assertEquals(Arrays.asList(false, 0), results.get(0).subList(0, 2));
    }

    @Test
    public void checksBeforeAnythingOpens() throws Exception {
        assertNull(pay(0));
        assertTrue(gameLog().startsWith("*** pay fail: resultCode = 67 "));
        assertNull(pay("bad mark!", 6));
        assertTrue(gameLog().startsWith("*** pay fail: resultCode = 68 "));

        PayServer.refusePay(uid, "充值暂停");
        assertNull(pay(6));
        assertEquals("*** pay fail: resultCode = 99 msg = 充值暂停", gameLog());

        OperateServer.setGameConfOff(true);
        try {
            // A start with neither the online config nor its cached copy.
            new File(app.getDir("ope_sdk", 0), "online_config").delete();
            game = Robolectric.buildActivity(WerewolfActivity.class).setup().get();
            await(() -> game.getAccount() != null);
            assertNull(pay(6));
        } finally {
            OperateServer.setGameConfOff(false);
        }
        assertTrue(gameLog().startsWith("*** pay fail: resultCode = 66 "));
    }

    @Test
    public void closingTheRechargeScreenGives6001() throws Exception {
        RechargeActivity screen = pay(6);
        screen.findViewById(ResourceHelper.getIdId("sdk_cancel")).performClick();
        await(() -> !results.isEmpty());

        assertEquals(Arrays.asList(false, 6001), results.get(0).subList(0, 2));
    }

    @Test
    public void couponPickedLowersTheAmountAndIsLockedThenUnlockedWhenUnpaid() throws Exception {
        String coupon = PayServer.issueCoupon(uid, "YOUR_GAME_KEY", 2, 5);
        RechargeActivity screen = pay(10);
        choose(screen, 76);
        screen.findViewById(ResourceHelper.getIdId("ll_coupon_container")).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, picker.getIntExtra("FRG_TYPE", 0));
        UserCenterActivity page = Robolectric.buildActivity(UserCenterActivity.class, picker).setup().get();
        ListView list = (ListView) page.findViewById(ResourceHelper.getIdId("coupon_lv"));
        await(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(picker, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("8", text(screen, "sum"));
        screen.findViewById(ResourceHelper.getIdId("goto_pay")).performClick();
        await(() -> payPage(screen) != null);
        assertEquals(coupon, PayServer.couponUses(uid).get(0).get("coupon_id"));
        assertEquals("10", PayServer.lastOrder(uid).params.get("pay_money"));
        finishPayPage(screen, PayServer.lastOrder(uid).porder);
        await(() -> !PayServer.couponUnlocks(uid).isEmpty());
        assertEquals(coupon, PayServer.couponUnlocks(uid).get(0).get("coupon_id"));
        assertEquals("1", PayServer.couponUnlocks(uid).get(0).get("pay_state")); // unpaid: unlocked, not spent
    }

    @Test
    public void unpaidOrderShowsInRecordsAndLeavesThemOncePaid() throws Exception {
        RechargeActivity screen = pay(6);
        String porder = order(screen, 76);
        finishPayPage(screen, porder);
        ListView list = records(pay(6));
        assertEquals(1, list.getAdapter().getCount());
        TextView number = (TextView) list.getAdapter().getView(0, null, list)
                .findViewById(ResourceHelper.getIdId("tv_record_porder"));
        assertEquals(porder.substring(6, 18), number.getText().toString());

        PayServer.markPaid(porder);
        RechargeActivity screen2 = pay(6);
        records(screen2);
        assertEquals(View.VISIBLE, screen2.findViewById(ResourceHelper.getIdId("tv_no_record")).getVisibility());
    }

    @Test
    public void orderCaptchaGateKeepsTheDialogOnAWrongCodeAndRepeatsTheOrderOnTheRightOne() throws Exception {
        PayServer.requestUnusual(uid);
        RechargeActivity screen = payUpTo(FtnnIDCodeDialog.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View message = dialog.findViewById(ResourceHelper.getIdId("id_message"));
        await(() -> ((ImageView) dialog.findViewById(ResourceHelper.getIdId("id_code"))).getDrawable() != null);
        EditText code = (EditText) dialog.findViewById(ResourceHelper.getIdId("id_edittext"));
        code.setText("wrong");
        dialog.findViewById(ResourceHelper.getIdId("id_ok")).performClick();
        await(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("验证码错误，请重新输入", ((TextView) message).getText().toString());
        assertTrue(dialog.isShowing());

        code.setText(PayServer.captchaCode());
        dialog.findViewById(ResourceHelper.getIdId("id_ok")).performClick();
        await(() -> payPage(screen) != null);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void idGateOpensTheIdFormAndOnceAnIdIsBoundTheNextPayGoesThrough() throws Exception {
        PayServer.requireIdCard(uid);
        RechargeActivity screen = payUpTo(CommonAlertDialog.class);
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("alert_sure")).performClick();
        CommonActivity form = Robolectric.buildActivity(CommonActivity.class, SignedIn.started(screen)).setup().get();

        EditText id = (EditText) form.findViewById(ResourceHelper.getIdId("id_bind_identify"));
        ((EditText) form.findViewById(ResourceHelper.getIdId("id_bind_realname"))).setText("李雷");
        id.setText("1101A5");
        assertEquals(ResourceHelper.getString("m4399_ope_bind_id_card_limit"), ShadowToast.getTextOfLatestToast());
        assertEquals("11015", id.getText().toString());
        id.setText("11010519491231002X");
        form.findViewById(ResourceHelper.getIdId("id_bind_submit")).performClick();
        await(form::isFinishing);
        assertTrue(StandInServer.requested("https://m.sdkapi.example/openapi/idcard-bind.html"));
        assertEquals(2, SignedIn.started(form).getIntExtra("fragment_type", -1));

        order(pay(6), 76);
        assertEquals("6", PayServer.lastOrder(uid).params.get("pay_money"));
    }

    /** Pays 6 with channel 76 until the dialog of the gate the server asks for shows. */
    private RechargeActivity payUpTo(Class<? extends Dialog> gate) throws Exception {
        RechargeActivity screen = pay(6);
        choose(screen, 76);
        screen.findViewById(ResourceHelper.getIdId("goto_pay")).performClick();
        await(() -> gate.isInstance(ShadowDialog.getLatestDialog()));
        return screen;
    }

    /** Chooses the channel on the recharge screen and pays: the order is created and its pay page opens. */
    private String order(RechargeActivity screen, int channel) throws Exception {
        choose(screen, channel);
        screen.findViewById(ResourceHelper.getIdId("goto_pay")).performClick();
        await(() -> payPage(screen) != null);
        return PayServer.lastOrder(uid).porder;
    }

    /** The pay page's part: it reaches the ac=display url when the user is done. */
    private void finishPayPage(RechargeActivity screen, String porder) {
        WebView page = payPage(screen);
        shadowOf(page).getWebViewClient().onPageStarted(page, PayServer.displayUrl(porder), null);
        await(() -> !results.isEmpty());
    }

    /** Opens the records from the recharge screen's entry, once their recovery is done. */
    private ListView records(RechargeActivity screen) throws Exception {
        Fragment main = screen.getSupportFragmentManager().findFragmentById(ResourceHelper.getIdId("frag_content"));
        ((PopupWindow) field(main, "recordEntryPopup")).getContentView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) screen.findViewById(ResourceHelper.getIdId("lv_order_list"));
        View none = screen.findViewById(ResourceHelper.getIdId("tv_no_record"));
        await(() -> list.getAdapter() != null || none.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The game calls pay(...); the listener it hands the SDK is wrapped to record what it gets. */
    private RechargeActivity pay(int price) throws Exception {
        return pay("order" + System.nanoTime() % 100000, price);
    }

    private RechargeActivity pay(String mark, int price) throws Exception {
        int before = results.size() + ShadowLog.getLogsForTag("Unity").size();
        game.pay(mark, "100 gems", "gems", price);
        Object helper = field(OperateCenter.getInstance(), "rechargeHelper");
        OperateCenter.OnRechargeFinishedListener listener =
                (OperateCenter.OnRechargeFinishedListener) field(helper, "rechargeListener");
        Field f = helper.getClass().getDeclaredField("rechargeListener");
        f.setAccessible(true);
        f.set(helper, (OperateCenter.OnRechargeFinishedListener) (success, code, msg) -> {
            results.add(Arrays.asList(success, code, msg));
            listener.onRechargeFinished(success, code, msg);
        });
        await(() -> results.size() + ShadowLog.getLogsForTag("Unity").size() > before
                || shadowOf(game).peekNextStartedActivity() != null);
        Intent next = shadowOf(game).getNextStartedActivity();
        return next == null ? null : Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
    }

    private void choose(RechargeActivity screen, int channel) throws Exception {
        GridView grid = (GridView) screen.findViewById(ResourceHelper.getIdId("payment_gridview"));
        SparseArray<PayIcon> tiles = (SparseArray<PayIcon>) field(screen.getSupportFragmentManager()
                .findFragmentById(ResourceHelper.getIdId("frag_content")), "paymentItems");
        int i = 0;
        while (!tiles.valueAt(i).payTypes.contains(channel)) {
            i++;
        }
        grid.performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView payPage(FragmentActivity screen) {
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("PayWebDialog");
        return dialog == null || dialog.getView() == null ? null
                : (WebView) dialog.getView().findViewById(ResourceHelper.getIdId("pay_webview"));
    }

    /** What the game's listener logged last (it logs failures only). */
    private static String gameLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        return logs.get(logs.size() - 1).msg;
    }

    private static String text(RechargeActivity screen, String id) {
        return ((TextView) screen.findViewById(ResourceHelper.getIdId(id))).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
