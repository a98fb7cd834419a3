/*
 * Builds and shows an upgrade prompt from an UpgradeDetail. setUpdateInfo fills the title, message
 * and two buttons, then appends a details panel with date and size. showBlocking or showCancelable
 * then decides whether the left "next time" button is visible and whether the dialog can be
 * cancelled. Whether a local APK exists picks install wording over update wording. For compulsory
 * upgrades, each back press shows a hint and schedules a check two seconds later; exitCounter and
 * the runnable's own count together let a second press inside that window end the process.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.operate.account.UpgradeDetail;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class DialogUpdate extends DialogCommon {
    /**
     * Set by fillContent and read by onBackPressed; while it is null, back presses never schedule
     * the exit check.
     */
    private UpgradeDetail updateInfo;

    /**
     * Incremented once per back press on a compulsory upgrade, on the same thread that later runs
     * exitRunnable.
     */
    private int exitCounter = 0;
    Handler mHandler = new Handler();
    // Quits the app when back was pressed again before an earlier delayed check ran
    private Runnable exitRunnable = new Runnable() {
        private int count = 0;

        @Override
        public void run() {
            // Counts its own runs. For one press, exitCounter is 1 and the first run makes count
            // 1, so nothing happens. For two presses within two seconds, exitCounter is 2 when the
            // first run makes count 1, so the process exits.
            count++;
            if (exitCounter != count) {
                System.exit(0);
            }
        }
    };

    public DialogUpdate(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    private void fillContent(UpgradeDetail upgradeInfo) {
        updateInfo = upgradeInfo;

        DialogParams dialogParams = new DialogParams();

        String rightContent;
        String title;

        if (upgradeInfo.isHaveLocalApk()) {
            rightContent = "m4399_ope_install_now";
            title = "m4399_ope_dialog_install_title";
        } else {
            rightContent = "m4399_ope_update_now";
            title = "m4399_ope_dialog_update_title";
        }
        // The title string resource must hold a format specifier that receives the version from
        // the upgrade details.
        dialogParams.title = String.format(ResourceHelper.getString(title), upgradeInfo.getVersion());
        dialogParams.message = upgradeInfo.getUpdateInfo();
        String rightText = ResourceHelper.getString(rightContent);
        String[] buttons = new String[]{ResourceHelper.getString("m4399_ope_action_next_time"), rightText};
        dialogParams.buttons = buttons;

        // The update panel is added to dialog_content only after the base dialog has been set up
        // with these params.
        showWithParams(dialogParams);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(ResourceHelper.getIdId("dialog_content"));
        int layout = ResourceHelper.getLayoutId("m4399_ope_dialog_update_content");
        View view = LayoutInflater.from(mContext).inflate(layout, null);
        linearLayout.addView(view);
        fillUpdateView(view, upgradeInfo);
    }

    private void fillUpdateView(View view, UpgradeDetail upgradeInfo) {
        TextView updateTimeTV = (TextView) view.findViewById(ResourceHelper.getIdId("m4399_ope_dialog_update_time"));
        TextView sizeTV = (TextView) view.findViewById(ResourceHelper.getIdId("dialog_content_size"));
        TextView sizeTVOriginal = (TextView) view.findViewById(ResourceHelper.getIdId("dialog_content_size_original"));
        updateTimeTV.setText(String.format(ResourceHelper.getString("m4399_ope_dialog_update_time")
                , upgradeInfo.getDate()));
        boolean isPatch = upgradeInfo.isPatch();
        // Sizes come from the details as strings parsed to floats; a patch upgrade shows the patch
        // size instead of the full file size.
        float fileSize = Float.valueOf(isPatch? upgradeInfo.getPatchSize() : upgradeInfo.getFileSize()).floatValue();
        // The struck-through full size appears only for a patch that is not yet downloaded. Once a
        // local APK exists, only one size is shown, marked as downloaded.
        if (isPatch && !upgradeInfo.isHaveLocalApk()) {
            String originalFileSize = String.format("(%.1fM)", Float.valueOf(upgradeInfo.getFileSize()));
            SpannableString spannableString = new SpannableString(originalFileSize);
            // The span runs from 1 to length minus 1 to skip the parentheses. For "(12.5M)", which
            // has 7 characters, indexes 1 to 6 strike out "12.5M".
            spannableString.setSpan(new StrikethroughSpan(), 1, originalFileSize.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeTVOriginal.setText(spannableString);
        }
        sizeTV.setText(String.format(upgradeInfo.isHaveLocalApk() ? "%.1fM(下载完成)" : "%.1fM", fileSize));
    }

    public void setUpdateInfo(UpgradeDetail upgradeInfo) {
        fillContent(upgradeInfo);
    }

    /**
     * Hides the "next time" button and turns off cancelling, so the right button is the only way
     * out.
     */
    public void showBlocking() {
        leftButton.setVisibility(View.GONE);
        setCancelable(false);
        show();
    }

    public void showCancelable() {
        leftButton.setVisibility(View.VISIBLE);
        show();
    }

    @Override
    public void onBackPressed() {
        // The hint and the delayed exit check apply only to compulsory upgrades;
        // super.onBackPressed still runs on every press.
        if (updateInfo != null && updateInfo.isCompel()) {
            Toast.makeText(mContext, ResourceHelper.getString("m4399_ope_update_force_hint"), Toast.LENGTH_SHORT).show();
            exitCounter++;
            mHandler.postDelayed(exitRunnable, 2000);
        }
        super.onBackPressed();
    }
}
