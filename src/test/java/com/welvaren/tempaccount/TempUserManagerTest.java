package com.welvaren.tempaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.welvaren.tempaccount.login.TempAccountManagerImpl;
import com.welvaren.tempaccount.login.callback.LoginListener;
import com.welvaren.tempaccount.util.CommonParams;
import com.welvaren.tempaccount.util.TempKeyStorage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        new TempKeyStorage(app).storeDid("sydid-1", GuestAccountServer.tempKey(clientId, did));

        TempUserManager.init("YOUR_GAME_KEY");
        TempUserManager.getTempUser(app, 30000, callback);

        assertTrue(awaitResult(), result.matches("user \\d+"));
    }

    @Test
    public void unknownGameKeyFails() throws Exception {
        TempUserManager.init("UNKNOWN_GAME_KEY");
        TempUserManager.getTempUser(app, 30000, callback);

        assertEquals("-4 没有找到游戏对应关系", awaitResult());
    }

    @Test
    public void boundGuestIsAnsweredOnlyAsSucceeded() {
        // The server answers 104: the device's guest id is bound to an account, which the login goes on with.
        String[] client = GuestAccountServer.addGame("YOUR_GAME_KEY");
        CommonParams.clientId = client[0];
        CommonParams.clientKey = client[1];
        GuestAccountServer.bindAccount(client[0], "sydid-bound", "player-one");
        List<String> answers = new ArrayList<>();

        new TempAccountManagerImpl(app).tempLogin("sydid-bound", new LoginListener() {
            public void onLoginSucceeded(TempUser tempUser) { answers.add("succeeded " + tempUser.getBindAccount()); }
            public void onLoginFailed(int errorCode, String msg) { answers.add("failed " + errorCode); }
        });

        MainLooper.await(() -> !answers.isEmpty());
        assertEquals(Arrays.asList("succeeded player-one"), answers);
    }

    @Test
    public void deviceIdRefusedFallsBackToTheDefaultId() throws Exception {
        // As on Android 10 and later: an ordinary app may not read the device id.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        Field instance = CommonParams.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object kept = instance.get(null);
        instance.set(null, null);
        try {
            assertEquals("0000000000000", CommonParams.getInstance(app).deviceId);
        } finally {
            instance.set(null, kept);
        }
    }

    private String awaitResult() {
        MainLooper.await(() -> result != null);
        return result;
    }
}
