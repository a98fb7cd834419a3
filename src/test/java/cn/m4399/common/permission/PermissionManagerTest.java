package cn.m4399.common.permission;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.SEND_SMS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.m4399.recharge.utils.device.ResourceHelper;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }

        @Override
        public void onQuit() {
            answers.add("quit");
        }
    };

    @Before
    public void setUp() {
        ResourceHelper.init(app);
    }

    /** Asks as SdkContext.init does, then answers as the system and the user would. */
    private AuthActivity request(String permission) {
        new PermissionManager().requestPermission(app, callback, "rationale", permission);
        return Robolectric.buildActivity(AuthActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    /** The user answers after a while (AuthActivity times it on the real clock): not "don't ask again". */
    private void answer(AuthActivity activity, String permission, int result) throws InterruptedException {
        Thread.sleep(600);
        activity.onRequestPermissionsResult(0, new String[]{permission}, new int[]{result});
    }

    @Test
    public void requiredPermissionIsAskedUntilGranted() throws InterruptedException {
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        new PermissionManager().requestPermission(app, callback, "rationale", READ_PHONE_STATE);
        assertEquals(Arrays.asList("granted"), answers);
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        AuthActivity activity = request(READ_PHONE_STATE);
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertEquals(READ_PHONE_STATE, first.requestedPermissions[0]);

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
        answer(activity, READ_PHONE_STATE, PERMISSION_DENIED);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("base_dialog_right_btn"))
                .performClick();
        assertNotSame(first, shadow.getLastRequestedPermission());

        answer(activity, READ_PHONE_STATE, PERMISSION_GRANTED);
        assertEquals(Arrays.asList("granted", "granted"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalPermissionRefusedIsDenied() throws InterruptedException {
        AuthActivity activity = request(SEND_SMS);
        answer(activity, SEND_SMS, PERMISSION_DENIED);
        assertEquals(Arrays.asList("denied"), answers);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void optionalPermissionRefusedForGoodIsDeniedAnyway() {
        // "Don't ask again" was set earlier: the system refuses at once and the failed dialog offers "back to game".
        AuthActivity activity = request(SEND_SMS);
        activity.onRequestPermissionsResult(0, new String[]{SEND_SMS}, new int[]{PERMISSION_DENIED});
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdId("base_dialog_left_btn")).performClick();
        assertEquals(Arrays.asList("denied"), answers);
        assertTrue(activity.isFinishing());
    }
}
