/*
 * An EditText that filters keyboard input. onCreateInputConnection wraps the editor's
 * InputConnection, so commitText and setComposingText pass through shouldReject first; rejected
 * text is dropped with a toast. limitType chooses the rule: 1 allows letters, CJK ideographs, '|'
 * and apostrophes; 2 allows an 18-character number whose first 17 characters are digits and whose
 * last is a digit or 'X'. Any other type accepts everything.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import cn.m4399.operate.report.ToastUtils;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

public class LimitEditText extends EditText {
    /**
     * Defaults to the name rule, 1, until setLimitType changes it.
     */
    private int limitType = 1;

    public LimitEditText(Context context) {
        super(context);
    }

    public LimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if (inputConnection == null) {
            return null;
        }
        return new LimitInputConnection(inputConnection, true);
    }

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    // Returns true when the input must be rejected
    private boolean shouldReject(CharSequence text) {
        switch (limitType) {
            case 1:
                // Empty text passes, so clearing composing text is not blocked by the name rule.
                if (!TextUtils.isEmpty(text.toString()) && !StringUtils.matchesPattern("^[A-Za-z\\u4e00-\\u9fa5|']+$", text.toString())) {
                    ToastUtils.show(getContext(), ResourceHelper.getString("m4399_ope_bind_id_real_name_limit"));
                    return true;
                }
                return false;

            case 2:
                // Judges the content it would produce by appending the incoming text to the
                // current content, whatever the cursor position.
                String change = getText().toString() + text.toString();
                // For example, "1234" plus "5" gives "12345", which has 5 characters and only
                // needs the all-digit check.
                if (change.length() > 0 && change.length() <= 17) {
                    return rejectNonDigits(change);
                } else if (change.length() == 18) {
                    boolean digits = rejectNonDigits(change.substring(0, 17));
                    if (!digits && !StringUtils.matchesPattern("[0-9X]", change.substring(17, 18))) {
                        ToastUtils.show(getContext(), ResourceHelper.getString("m4399_ope_bind_id_card_last"));
                        return true;
                    }
                    return digits;
                } else if (change.length() > 18) {
                    boolean digits = rejectNonDigits(change.substring(0, 17));
                    if (!digits && !StringUtils.matchesPattern("[0-9X]", change.substring(17, 18))) {
                        ToastUtils.show(getContext(), ResourceHelper.getString("m4399_ope_bind_id_card_last"));
                        return true;
                    } else if (!digits) {
                        ToastUtils.show(getContext(), ResourceHelper.getString("m4399_ope_bind_id_card_max"));
                        return true;
                    }
                    return digits;
                }
                break;
        }
        return false;
    }

    /**
     * Returns true and shows the digits-only hint when StringUtils.matchesPattern does not accept
     * the text against [0-9]+.
     */
    private boolean rejectNonDigits(String text) {
        boolean flag = false;
        if (!StringUtils.matchesPattern("[0-9]+", text)) {
            ToastUtils.show(getContext(), ResourceHelper.getString("m4399_ope_bind_id_card_limit"));
            flag = true;
        }
        return flag;
    }

    class LimitInputConnection extends InputConnectionWrapper implements InputConnection {

        public LimitInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // The short-circuit keeps rejected text from ever reaching the wrapped connection; the
            // call then reports false.
            return !(shouldReject(text)) && super.commitText(text, newCursorPosition);
        }


        @Override
        public boolean setComposingText(CharSequence text, int newCursorPosition) {
            return !(shouldReject(text)) && super.setComposingText(text, newCursorPosition);
        }
    }
}
