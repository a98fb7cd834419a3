package cn.m4399.common.permission;

/**
 * Answer of a permission request made through {@link PermissionManager}.
 */
public abstract class PermissionCallback {

    public abstract void onGranted();

    public abstract void onDenied();

    /**
     * The user chose to quit instead of granting a required permission. Same as denied unless
     * overridden.
     */
    public void onQuit() {
        onDenied();
    }

    /**
     * The permission is denied and the system will not ask for it again.
     */
    public void onPermanentlyDenied() {
    }
}
