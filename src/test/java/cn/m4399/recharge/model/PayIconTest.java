package cn.m4399.recharge.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.m4399.recharge.utils.device.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class PayIconTest {

    @Before
    public void setUp() {
        ResourceHelper.init(RuntimeEnvironment.getApplication());
    }

    /** A channel entry without a shutdown field is a working channel: no maintenance mark nor text. */
    @Test
    public void aChannelWithoutShutdownIsNotInMaintenance() throws Exception {
        JSONObject channel = new JSONObject().put("name", "Web").put("sdk_rank", 1)
                .put("sdk_allow_money", "10-648");
        PayIcon icon = new PayIcon(76, channel);
        assertFalse(icon.hasMtMark());
        assertEquals("", icon.instruction);
        assertEquals("", new PayTypeInfo(channel).instruction);
        assertTrue(new PayIcon(76, channel.put("shutdown", "Web is shut down")).hasMtMark());
    }
}
