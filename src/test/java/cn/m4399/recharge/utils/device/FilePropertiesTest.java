package cn.m4399.recharge.utils.device;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilePropertiesTest {

    @Test
    public void propertySurvivesANewInstance() {
        Context context = RuntimeEnvironment.getApplication();
        new FileProperties(context, "rec_config", "history").setProperty("launch", "2");
        assertEquals("2", new FileProperties(context, "rec_config", "history").getProperty("launch", null));
    }
}
