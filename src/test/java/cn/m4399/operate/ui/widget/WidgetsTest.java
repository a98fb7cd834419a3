package cn.m4399.operate.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.operate.control.accountcenter.AccountCenterController;
import cn.m4399.recharge.utils.device.ResourceHelper;

/** The account screens' own widgets, each on plain input. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** As the SDK's start-up does, which these screens come after. */
    @Before
    public void setUp() {
        ResourceHelper.init(activity.getApplication());
    }

    @Test
    public void twoSwitchesEachTurnOffOnTheirOwnTap() {
        SlideSwitchsButton first = new SlideSwitchsButton(activity, null);
        SlideSwitchsButton second = new SlideSwitchsButton(activity, null);

        assertFalse(tap(first));
        assertFalse(tap(second));
    }

    @Test
    public void textSetBeforeTheInputIsShownIsInTheInput() {
        CommonEditView qq = new CommonEditView(activity, null);
        qq.setupQqMode();
        qq.setTextContent("12345");
        activity.setContentView(qq);

        assertEquals("12345", qq.getContent());
        assertEquals("12345", ((EditText) qq.findViewById(ResourceHelper.getIdId("content_edit"))).getText().toString());
    }

    @Test
    public void aFailedCaptchaLeavesTheViewReadyForARetry() {
        PicCodeView code = new PicCodeView(activity, null);
        code.refreshCode(new AccountCenterController() {
            @Override
            public void requestCaptcha(CaptchaCallback callback) {
                callback.onCaptchaResult(false, null, "网络错误");
            }
        });

        assertTrue(code.isEnabled());
        assertEquals(View.GONE, code.findViewById(ResourceHelper.getIdId("phone_bind_loading")).getVisibility());
    }

    @Test
    public void dialogButtonsWithoutListenersShowTheirLabelsAndTapSafely() {
        DialogCommon two = dialog("稍后", "确定");
        button(two, "btn_dialog_left").performClick();
        button(two, "btn_dialog_right").performClick();

        DialogCommon one = dialog("知道了");
        assertEquals(View.GONE, button(one, "btn_dialog_left").getVisibility());
        assertEquals("知道了", button(one, "btn_dialog_right").getText().toString());
        button(one, "btn_dialog_right").performClick();
    }

    /** A tap on the switch, its slide run to the end; returns the state its listener was told. */
    private static boolean tap(SlideSwitchsButton button) {
        boolean[] state = {true};
        button.setOnChangedListener(on -> state[0] = on);
        button.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.onTouch(button, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        button.ball.getAnimation().getTransformation(0, new Transformation());
        button.ball.getAnimation().getTransformation(1000, new Transformation());
        return state[0];
    }

    private DialogCommon dialog(String... buttons) {
        DialogCommon dialog = new DialogCommon(activity);
        DialogCommon.DialogParams params = new DialogCommon.DialogParams();
        params.buttons = buttons;
        dialog.showWithParams(params);
        dialog.show();
        return dialog;
    }

    private static Button button(DialogCommon dialog, String id) {
        return (Button) dialog.findViewById(ResourceHelper.getIdId(id));
    }
}
