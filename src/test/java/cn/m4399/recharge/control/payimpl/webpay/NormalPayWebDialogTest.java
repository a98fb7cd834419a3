package cn.m4399.recharge.control.payimpl.webpay;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.m4399.recharge.model.callback.WebPayCallback;
import cn.m4399.recharge.utils.device.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class NormalPayWebDialogTest {

    /** Recreated by the system (e.g. rotation) the pay page has lost its callback: it closes, and nothing can call it. */
    @Test
    public void aRecreatedPayPageCloses() {
        ResourceHelper.init(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        NormalPayWebDialog dialog = NormalPayWebDialog.newInstance(false, "http://pay.example/pay/sdk_pay_notify.php");
        dialog.setCallback(new WebPayCallback() {
            @Override
            public void onLeave() {
            }

            @Override
            public void onCaptureDisplayUrl(String url) {
            }

            @Override
            public void onPayResult(int statusCode, String msg) {
            }
        });
        dialog.show(controller.get().getSupportFragmentManager(), "PayWebDialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag("PayWebDialog"));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("PayWebDialog"));
    }
}
