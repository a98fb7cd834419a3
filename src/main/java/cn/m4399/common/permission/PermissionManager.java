package cn.m4399.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

/**
 * Checks a permission, and if it is not granted yet, asks for it through {@link AuthActivity}.
 */
public class PermissionManager {

    /**
     * Permissions the SDK cannot start without: refusing them asks again or quits the game.
     */
    private static final List<String> REQUISITES = Arrays.asList(
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE);

    /**
     * Callback of the request being shown by AuthActivity.
     */
    private static PermissionCallback callback;

    public void requestPermission(Context context, PermissionCallback callback, String rationale,
                                  String permission) {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }

        PermissionManager.callback = callback;
        Intent intent = new Intent(context, AuthActivity.class);
        intent.putExtra("permission_rationale", rationale);
        intent.putExtra("permission_request", permission);
        intent.putExtra("permission_requisite", REQUISITES.contains(permission));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static PermissionCallback getCallback() {
        return callback;
    }
}
