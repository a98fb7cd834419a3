package com.welvaren.tempaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.welvaren.tempaccount.util.CommonParams;
import com.welvaren.tempaccount.util.TempKeyStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GuestAccountServer;
import stubs.StandInServer;
import testutil.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class TempUserManagerTest {
    private Application app;
    private String result;

    private final OnGetTempUserCallBack callback = new OnGetTempUserCallBack() {
        public void onSucceed(TempUser tempUser) { result = "user " + tempUser.getSuid(); }
        public void onFailed(int errorCode, String errorMsg) { result = errorCode + " " + errorMsg; }
        public void onCancel() { result = "cancel"; }
    };

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void getsTheDevicesGuestUser() throws Exception {
        // A device that holds its guest id, stored under the temp key the server gives it.
        String clientId = GuestAccountServer.addGame("YOUR_GAME_KEY")[0];
        CommonParams.clientId = clientId;
        String did = CommonParams.getInstance(app).deviceId;
        new TempKeyStorage(app).storeKeys("sydid-1", GuestAccountServer.tempKey(clientId, did));

        TempUserManager.bT("YOUR_GAME_KEY");
        TempUserManager.a(app, 30000, callback);

        assertTrue(awaitResult(), result.matches("user \\d+"));
    }

    @Test
    public void unknownGameKeyFails() throws Exception {
        TempUserManager.bT("UNKNOWN_GAME_KEY");
        TempUserManager.a(app, 30000, callback);

        assertEquals("-4 没有找到游戏对应关系", awaitResult());
    }

    private String awaitResult() {
        MainLooper.await(() -> result != null);
        return result;
    }
}
