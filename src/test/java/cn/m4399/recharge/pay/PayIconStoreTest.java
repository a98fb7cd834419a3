package cn.m4399.recharge.pay;

import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.m4399.recharge.RechargeSettings;
import cn.m4399.recharge.control.settings.SettingsController;

@RunWith(RobolectricTestRunner.class)
public class PayIconStoreTest {
    private final SettingsController.SettingsHolder settings = new SettingsController.SettingsHolder();

    @After
    public void tearDown() {
        new PayIconStore();
        RechargeSettings.getInstance().setSettings(null);
    }

    /** With excess amounts supported, an amount field that holds no number must not crash the refresh of the tiles. */
    @Test
    public void refreshAvailabilityTakesAnAmountThatIsNoNumber() throws Exception {
        settings.setSupportExcess(true);
        RechargeSettings.getInstance().setSettings(settings);
        new PayIconStore().load(new JSONObject().put("76", new JSONObject().put("name", "Web")
                .put("sdk_rank", 1).put("sdk_allow_money", "10-648").put("shutdown", "")));

        assertNotNull(PayIconStore.refreshAvailability(""));
        assertNotNull(PayIconStore.refreshAvailability("ten"));
    }
}
