package cn.m4399.common.permission;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.recharge.utils.device.Logger;
import cn.m4399.recharge.utils.device.ResourceHelper;

import java.util.Arrays;
import java.util.Locale;

/**
 * Display a transparent activity to request auth. With the auth, we can check
 * if the running process has the specified right. If not, request for it.
 */
public class AuthActivity extends FragmentActivity {

    /**
     * It's believed that if the request and the callback happen very soon, that means "DON'T ASK
     * AGAIN" was checked.
     */
    private final long timeoutMillis = 500;
    private String rationale;
    private String permission;
    /**
     * If the permission required is compulsory.
     */
    private boolean requisite;
    private long requestTime;
    private boolean firstAttempt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView dummy = new TextView(this);
        dummy.setVisibility(View.INVISIBLE);
        setContentView(dummy);

        rationale = buildRationale()
                + getIntent().getStringExtra("permission_rationale");
        permission = getIntent().getStringExtra("permission_request");
        requisite = getIntent().getBooleanExtra("permission_requisite", true);
        Logger.verbose("%s", getIntent().getExtras().toString());

        // Do request
        firstAttempt = true;
        if (requisite) {
            showRequiredDialog();
        } else {
            showDenyDialog();
        }
    }

    /**
     * Build auth rationale message for user who will be requested for permission.
     */
    private String buildRationale() {
        ApplicationInfo appInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            appInfo = packageManager.getApplicationInfo(getPackageName(), 0);

        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String appName = (String) packageManager.getApplicationLabel(appInfo);

        String format = getResString("m4399_rationale_app_name");
        return String.format(Locale.getDefault(), format, appName);
    }

    /**
     * Display dialog explaining why we are necessary to request for the permission,
     * offering options, "back to game" and "go to permit".
     */
    private void showDenyDialog() {
        if (!shouldShowRequestPermissionRationale(permission)) {
            requestPermission();
        } else {
            String backToGame = getResString("m4399_rationale_deny_anyway");
            showRationaleDialog(backToGame, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    getCallback().onDenied();
                }
            });
        }
    }

    /**
     * Display dialog explaining why we are necessary to request for the permission,
     * offering options, "quit the game" and "go to permit".
     */
    private void showRequiredDialog() {
        if (!shouldShowRequestPermissionRationale(permission)) {
            requestPermission();
        } else {
            String quitGame = getResString("m4399_rationale_deny_and_quit_game");
            showRationaleDialog(quitGame, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                    getCallback().onQuit();
                }
            });
        }
    }

    /**
     * Request for permission. See {@link #onRequestPermissionsResult(int, String[], int[])}
     * for the delegation for callback.
     */
    private void requestPermission() {
        requestTime = System.currentTimeMillis();
        requestPermissions(new String[]{permission}, 0);
    }

    /**
     * [Permission request dialog]
     * Explaining why we need the permission and offer options to capitulate or back
     * to game.
     */
    private void showRationaleDialog(String negButton, DialogInterface.OnClickListener
            negCallback) {
        new BaseDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getDialogTitle())
                .setMessage(rationale)
                .setNegativeButton(negButton, negCallback)
                .setPositiveButton(getResString("m4399_rationale_goto_request"), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                requestPermission();
                            }
                        })
                .create().show();

        firstAttempt = false;
    }

    private String getDialogTitle() {
        return firstAttempt ? getResString("m4399_rationale_and_request_title") :
                getResString("m4399_rationale_failed_title");
    }

    /**
     * [Permission request failed dialog]
     * Explain that permission request was failed ("Don't ask me again" was checked previously) and
     * offer options to quit game or view 'auth instruction'.
     */
    private void showFailedDialog() {
        String leftButtonText;
        if (requisite) {
            leftButtonText = getResString("m4399_rationale_deny_and_quit_game");
        } else {
            leftButtonText = getResString("m4399_rationale_deny_anyway");
        }
        new BaseDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getResString("m4399_rationale_failed_title"))
                .setMessage(rationale)
                .setNegativeButton(leftButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        if (requisite) {
                            getCallback().onQuit();
                        } else {
                            getCallback().onDenied();
                        }
                    }
                })
                .setPositiveButton(getResString("m4399_rationale_refer_auth_instruction"), new
                        DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AuthInstruction(AuthActivity.this).show();
                            }
                        })
                .create().show();
    }

    /**
     * Done the checking, and see what we could do.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        Logger.verbose("%s, %s", Arrays.toString(permissions), Arrays.toString(grantResults));

        long timeConsumed = System.currentTimeMillis() - requestTime;
        int resultCode = resultCode(grantResults, timeConsumed);
        switch (resultCode) {
            // Authorized
            case 16:
                getCallback().onGranted();
                finish();

                break;
            // Request failed
            case 18:
                showFailedDialog();
                break;

            // Denied
            case 17:
            default:
                if (requisite) {
                    showRequiredDialog();
                } else {
                    getCallback().onDenied();
                    finish();
                }
                break;
        }
    }

    private int resultCode(int[] grantResults, long timeCost) {
        if (allGranted(grantResults)) {
            return 16;
        } else if (timeCost > timeoutMillis) {
            // time consumed means that user processed manually.
            //
            // If the user answered the request dialog manually, the elapsed time of the callback
            // to the onRequestPermissionsResult() would be greater than the timeout time.
            return 17;
        } else {
            // Permission denied immediately.
            return 18;
        }
    }

    private boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) return false;
        for (int rs : grantResults) {
            if (rs != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    private PermissionCallback getCallback() {
        return PermissionManager.getCallback();
    }

    private String getResString(String name) {
        return ResourceHelper.getString(name);
    }
}
