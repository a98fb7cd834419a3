package cn.m4399.recharge.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkSecurityTest {

    @Test
    public void validateResultAcceptsOnlyWhatWasSigned() {
        Bundle result = new Bundle();
        result.putInt("response_code", 0);
        result.putString("response_message", "ok");
        assertFalse(SdkSecurity.validateResult(result));

        SdkSecurity.signPurchase(result);
        assertTrue(SdkSecurity.validateResult(result));

        result.putInt("response_code", -2);
        assertFalse(SdkSecurity.validateResult(result));
    }
}
