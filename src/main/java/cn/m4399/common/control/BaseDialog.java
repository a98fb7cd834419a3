package cn.m4399.common.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class BaseDialog extends Dialog {

    protected BuildParams params;

    protected FrameLayout titleContainer;
    protected FrameLayout contentContainer;

    protected BaseDialog(Context context, BuildParams params) {
        super(context, params.styleId);

        this.params = params;
        LayoutInflater inflater = LayoutInflater.from(context);
        sections = (LinearLayout) inflater.inflate(ResourceHelper.getLayoutId("m4399_com_base_dialog_default_sections"), null, false);

        this.setCancelable(this.params.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        LinearLayout layout = (LinearLayout) inflater.inflate(params.layoutId, null, false);

        if (params.size != null) {
            setContentView(layout, new ViewGroup.LayoutParams(params.size.first, params.size.second));
        } else {
            setContentView(params.layoutId);
        }

        titleContainer = (FrameLayout) findViewById(getResId("base_dialog_title_erea"));
        contentContainer = (FrameLayout) findViewById(getResId("base_dialog_main_content"));

        apply();
    }

    protected LinearLayout sections;

    @Override
    public void setTitle(CharSequence title) {
        TextView titleTv = (TextView) sections.findViewById(getResId("base_dialog_default_title"));
        if (title != null && titleTv != null && titleContainer != null) {
            titleTv.setText(title);
            sections.removeView(titleTv);
            titleContainer.addView(titleTv);
        }
    }

    public void setMessage(CharSequence message) {
        TextView messageTv = (TextView) sections.findViewById(getResId("base_dialog_default_content"));
        if (message != null && messageTv != null && contentContainer != null) {
            messageTv.setText(message);
            sections.removeView(messageTv);
            contentContainer.addView(messageTv);
        }
    }

    protected void apply() {
        if (params != null) {
            setupTitle();
            setupMessage();
            setupButtons();

            if (params.dismissListener != null) {
                setOnDismissListener(params.dismissListener);
            }
        }
    }

    private void setupMessage() {
        if (params.messageView != null) {
            contentContainer.addView(params.messageView);
        } else {
            setMessage(params.messageText);
        }
    }

    private void setupTitle() {
        if (params.titleView != null) {
            titleContainer.addView(params.titleView);
        } else if (params.titleText != null) {
            if (params.dismissableTitle) {
                LinearLayout dismissableTitle = (LinearLayout) sections.findViewById(getResId("base_dialog_dismissable_title"));
                TextView title = (TextView) dismissableTitle.findViewById(getResId("tv_title"));
                title.setText(params.titleText);
                ((ImageButton) dismissableTitle.findViewById(getResId("iv_dismiss"))).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
                sections.removeView(dismissableTitle);
                titleContainer.addView(dismissableTitle);
            } else {
                this.setTitle(params.titleText);
            }
        } else {
            titleContainer.setVisibility(View.GONE);
            ImageView separator = (ImageView) findViewById(getResId("base_dialog_separator"));
            if (separator != null) {
                separator.setVisibility(View.GONE);
            }
        }
    }

    private void setupButtons() {
        boolean hasPositive = params.positiveText != null;
        boolean hasNegative = params.negativeText != null;

        Button positiveButton = (Button) findViewById(getResId("base_dialog_right_btn"));
        if (positiveButton != null) {
            if (hasPositive) {
                positiveButton.setText(params.positiveText);
                if (params.positiveListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            params.positiveListener.onClick(BaseDialog.this, 1);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }
        }

        Button negativeButton = (Button) findViewById(getResId("base_dialog_left_btn"));
        if (negativeButton != null) {
            if (hasNegative) {
                negativeButton.setText(params.negativeText);
                if (params.negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            params.negativeListener.onClick(BaseDialog.this, 0);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
        }

        if (!(hasNegative || hasPositive)) {
            LinearLayout btnsContainer = (LinearLayout) findViewById(getResId("base_dialog_ll_btns_container"));
            if (btnsContainer != null) {
                btnsContainer.setVisibility(View.GONE);
            }
        }
    }

    private int getResId(String id) {
        return ResourceHelper.getIdId(id);
    }

    private static class BuildParams {

        /** The context to use. */
        public Context context;
        /** Layout id of Dialog. */
        public int layoutId;
        /** Style id of Dialog. */
        public int styleId;

        /** Size of Dialog. */
        public Pair<Integer, Integer> size;
        /** Can dialog be cancelled by user pressing Back key. */
        public boolean cancelable;

        public CharSequence titleText;
        public View titleView;

        public boolean dismissableTitle;

        public CharSequence messageText;
        public View messageView;

        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;

        public DialogInterface.OnDismissListener dismissListener;

        public BuildParams(Context context) {
            this.context = context;
        }

        @Override
        public String toString() {
            return "BuildParams [mCancelable=" + cancelable + ", mTitleText=" + titleText
                    + ", mMessage=" + messageText + ", mPositiveButtonText=" + positiveText
                    + ", mNegativeButtonText=" + negativeText + "]";
        }
    }

    public static class Builder {

        public BuildParams params;

        /**
         * Constructor using a context for Dialog.
         *
         * @param context The parent context to use.
         */
        public Builder(Context context) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("Only Activit context can be used to create BaseDialog");
            }
            params = new BuildParams(context);
        }

        /**
         * Style for Dialog. If not set, the default style will be used.
         *
         * @param id style id
         */
        public Builder setStyle(int id) {
            params.styleId = id;
            return this;
        }

        /**
         * Size of Dialog.
         *
         * @param size width and height
         */
        public Builder setSize(Pair<Integer, Integer> size) {
            params.size = size;
            return this;
        }

        /**
         * Set if the dialog is cancelable or not.
         *
         * @param cancelable true if the dialog is cancelable
         */
        public Builder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Set the title of dialog, using a string.
         *
         * @param title string of title
         */
        public Builder setTitle(CharSequence title) {
            params.titleText = title;
            return this;
        }

        public Builder setDismissableTitle(CharSequence title, boolean isDismissable) {
            params.titleText = title;
            params.dismissableTitle = isDismissable;
            return this;
        }

        /**
         * Set the message for dialog, using a string.
         *
         * @param message string of message
         */
        public Builder setMessage(CharSequence message) {
            params.messageText = message;
            return this;
        }

        /** Set a custom message view for the Dialog. */
        public Builder setMessageView(View view) {
            params.messageView = view;
            return this;
        }

        /**
         * Set a listener to be invoked when the positive button of the dialog
         * is pressed.
         *
         * @param positiveText The button text.
         * @param listener     The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setPositiveButton(CharSequence positiveText,
                                         DialogInterface.OnClickListener listener) {
            params.positiveText = positiveText;
            params.positiveListener = listener;
            return this;
        }

        /**
         * Set a listener to be invoked when the negative button of the dialog
         * is pressed.
         *
         * @param negativeText The button text.
         * @param listener     The {@link DialogInterface.OnClickListener} to use.
         */
        public Builder setNegativeButton(CharSequence negativeText,
                                         DialogInterface.OnClickListener listener) {
            params.negativeText = negativeText;
            params.negativeListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        /** Creates the Dialog with the arguments supplied to this builder. */
        public BaseDialog create() {
            if (params.layoutId <= 0) {
                params.layoutId = ResourceHelper.getLayoutId("m4399_com_base_dialog");
            }
            if (params.styleId <= 0) {
                params.styleId = ResourceHelper.getStyleId("m4399BaseDialogStyle");
            }
            return new BaseDialog(params.context, params);
        }
    }
}
