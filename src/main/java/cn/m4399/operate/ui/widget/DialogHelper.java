/*
 * Static helpers that build and show a confirm dialog with a picture, a message naming the current
 * game, and two buttons. showDownloadDialog and showPictureDialog fill in fixed labels and a fixed
 * title, then pass through to showTitledDialog, which does the work. It inflates the picture
 * layout, formats the message, wraps both in a BaseDialog and reports the user's choice through
 * ConfirmCallback.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.recharge.utils.device.ResourceHelper;

public class DialogHelper {

    /**
     * Receives true when the positive button is pressed and false for the negative one; only those
     * two button handlers call it.
     */
    public interface ConfirmCallback {
        void onChoice(boolean result);
    }


    /**
     * Always non-cancelable, with the fixed pop-up title string and no dismiss listener.
     */
    public static void showPictureDialog(Context context, int resPicture, String textContent, String conOkButtonText,
                                         String conCancelButtonText, final ConfirmCallback callback) {
        String dialogTitle = ResourceHelper.getString("m4399_ope_pop_title");
        showTitledDialog(context, dialogTitle, false, resPicture, textContent,
                conOkButtonText, conCancelButtonText, callback, null);
    }

    public static void showTitledDialog(Context context, String dialogTitle, boolean cancelable, int resPicture, String textContent,
                                        String conOkButtonText, String conCancelButtonText, final ConfirmCallback callback,
                                        DialogInterface.OnDismissListener dismissListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_dialog_contain_picture"), null);
        if (root != null) {

            ImageView img = (ImageView) root.findViewById(ResourceHelper.getIdId("dialog_style_image"));
            TextView textview = (TextView) root.findViewById(ResourceHelper.getIdId("dialog_style_content"));
            // If the layout or either of its two views cannot be found, the method returns without
            // showing anything and the callback is never called.
            if (img != null && textview != null) {
                String gameName = "《" + SdkContext.getInstance().getGameInfo().getGameName() + "》";
                // textContent is a format string with one %s slot, which receives the game name
                // wrapped in 《》 and a green font tag before the result is parsed as HTML; for a
                // game named Foo, "Play %s now" becomes "Play <font color='#74C956'>《Foo》</font>
                // now".
                Spanned spanned = Html.fromHtml(String.format(textContent, "<font color='#74C956'>" + gameName + "</font>"));

                img.setBackgroundResource(resPicture);
                textview.setText(spanned);

                BaseDialog.Builder dialogBuilder = new BaseDialog.Builder(context);
                dialogBuilder.setDismissableTitle(dialogTitle, cancelable)
                        .setMessageView(root)
                        .setSize(new Pair<Integer, Integer>(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        .setNegativeButton(conCancelButtonText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The choice is reported before the dialog is dismissed;
                                        // with a null callback the button just closes the dialog.
                                        if (callback != null) {
                                            callback.onChoice(false);
                                        }
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(conOkButtonText,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (callback != null) {
                                            callback.onChoice(true);
                                        }
                                        dialog.dismiss();
                                    }
                                });
                // Optional; when it is null, no dismiss listener is set on the builder.
                if (dismissListener != null) {
                    dialogBuilder.setOnDismissListener(dismissListener);
                }

                BaseDialog dlg = dialogBuilder.create();
                dlg.show();
            }
        }
    }

    /**
     * Download prompt: the positive button carries the download label and the negative one the
     * cancel label, so callback receives true when the user picks download.
     */
    public static void showDownloadDialog(Context context,int resPicture, String textContent, final ConfirmCallback callback) {

        String positive = ResourceHelper.getString("m4399_ope_to_download");
        String negative = ResourceHelper.getString("m4399_ope_cancel");
        showPictureDialog(context, resPicture, textContent, positive, negative, callback);
    }
}
