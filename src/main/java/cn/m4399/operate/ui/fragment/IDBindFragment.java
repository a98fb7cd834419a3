/*
 * Binds a name and an ID number to the current account. Each field has a TextWatcher that strips
 * disallowed characters and trims over-long input as the user types, and both watchers together
 * keep the submit button enabled only while both fields are non-empty. A submit click copies both
 * texts into fields, locks the inputs, and passes them to IdBindController.bindId. Its callback
 * unlocks the inputs and shows the result; on success it closes the activity and may open the
 * activation or verification screen. The second button either just closes the screen or also
 * starts an account switch, depending on the show_cancel argument.
 */
package cn.m4399.operate.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.User;
import cn.m4399.operate.account.UserInfo;
import cn.m4399.operate.control.accountcenter.AccountCenterNavigator;
import cn.m4399.operate.control.accountcenter.IdBindController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.widget.LimitEditText;
import cn.m4399.operate.ui.widget.SureButtonView;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IDBindFragment extends Fragment {

    /**
     * Created again each time the view is built, and used only by the submit click.
     */
    private IdBindController binder;
    private LimitEditText realNameEdit;
    private LimitEditText identifyEdit;
    private SureButtonView submitButton;
    private Button switchAccountButton;
    private RelativeLayout clearRealNameButton;
    private RelativeLayout clearIdentifyButton;

    /**
     * Copies of both inputs taken at the moment of submission; they are not updated while the user
     * types.
     */
    private String realName;
    private String idNumber;
    /**
     * Read from the arguments in onCreateView. When true, the second button only closes the
     * screen; when false, it also switches account.
     */
    private boolean showCancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View contentView = inflater.inflate(
                ResourceHelper.getLayoutId("m4399_ope_id_bind_fragment"), container, false);

        realNameEdit = (LimitEditText) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_realname"));
        identifyEdit = (LimitEditText) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_identify"));
        submitButton = (SureButtonView) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_submit"));
        switchAccountButton = (Button) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_switch_account"));
        clearRealNameButton = (RelativeLayout) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_del_realname"));
        clearIdentifyButton = (RelativeLayout) contentView
                .findViewById(ResourceHelper.getIdId("id_bind_del_identify"));

        binder = new IdBindController();

        submitButton.showText(ResourceHelper.getString("m4399_ope_bind_sure"));
        // Starts disabled because both fields start empty; only the two watchers' onTextChanged
        // enable it.
        submitButton.setEnabled(false);
        realNameEdit.setLimitType(1);
        identifyEdit.setLimitType(2);

        // getArguments() must return a bundle here, since getBoolean is called on it directly;
        // only the key may be absent, which then means false.
        showCancel = getArguments().getBoolean("show_cancel", false);
        if (showCancel) {
            switchAccountButton.setText(ResourceHelper.getString("m4399_ope_cancel"));
        }

        // Listeners are attached after all views are found, because both the watchers and the
        // click handlers use the view fields.
        bindListeners();
        return contentView;
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read from the views at click time, so the watchers' filtering has already been
                // applied.
                realName = realNameEdit.getText().toString();
                idNumber = identifyEdit.getText().toString();
                // The loading state and disabled inputs block edits and a second submission until
                // the callback re-enables them.
                submitButton.showLoading();
                disableInputs();

                binder.bindId(realName, idNumber, new IdBindController.IdBindCallback() {
                    @Override
                    public void onBindResult(boolean ok, String message) {
                        // The callback can arrive after the fragment has left its activity; in
                        // that case getActivity() is null and all UI work is skipped.
                        if (getActivity() != null) {
                            submitButton.hideLoading();
                            enableInputs();

                            if (ok) {
                                ToastUtils.show(getActivity(),
                                        ResourceHelper.getString("m4399_ope_bind_id_success"));
                                // finish() only schedules the close, so getActivity() still
                                // returns the activity for the navigation calls below.
                                getActivity().finish();

                                final UserInfo userInfo = SdkContext.getInstance().getUserInfo();
                                // Activation takes precedence; the verification screen opens only
                                // for an activated user whose getVipState() returns 2.
                                if (!userInfo.isActivated()) {
                                    AccountCenterNavigator.openActivation(
                                            getActivity());
                                } else if (userInfo.getVipState() == 2) {
                                    AccountCenterNavigator.openVerification(
                                            getActivity());
                                }
                            } else {
                                ToastUtils.show(getActivity(), message);
                            }
                        }
                    }
                });
            }
        });

        switchAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen in both modes. Only when showCancel is false does it start the
                // account switch, which is passed SdkContext's current activity rather than this
                // closing one.
                getActivity().finish();
                if (!showCancel) {
                    OperateCenter.getInstance().switchAccount(
                            SdkContext.getInstance().getCurrentActivity(),
                            new OperateCenter.OnLoginFinishedListener() {
                                @Override
                                public void onLoginFinished(boolean success, int code,
                                        User user) {
                                }
                            });
                }
            }
        });

        // Both watchers are field initializers, so they already exist when onCreateView calls this
        // method.
        realNameEdit.addTextChangedListener(realNameWatcher);
        identifyEdit.addTextChangedListener(idNumberWatcher);
        clearRealNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the name watcher, which hides this clear button and
                // disables submit.
                realNameEdit.setText("");
            }
        });
        clearIdentifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                identifyEdit.setText("");
            }
        });
    }

    private TextWatcher realNameWatcher = new TextWatcher() {
        // Cursor range captured at the start of afterTextChanged and used to pick which characters
        // the length limit deletes.
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Each watcher checks its own text and the other field's text, so submit is enabled
            // only when both fields are non-empty, and emptying either field disables it.
            if (charSequence == null || TextUtils.isEmpty(charSequence.toString())) {
                clearRealNameButton.setVisibility(View.GONE);
                submitButton.setEnabled(false);
            } else {
                clearRealNameButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(identifyEdit.getText().toString())) {
                    submitButton.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Captured before any rewrite below, because rewriting the text moves the cursor.
            selectionStart = realNameEdit.getSelectionStart();
            selectionEnd = realNameEdit.getSelectionEnd();

            String mInputString = editable.toString();
            // The allowed set is ASCII letters, the CJK range U+4E00 to U+9FA5, the '|' character
            // and the apostrophe; inside a character class '|' is a literal. Empty text is exempt,
            // so clearing the field raises no toast.
            if (!StringUtils.matchesPattern("^[A-Za-z\\u4e00-\\u9fa5|\']+$", mInputString)
                    && !TextUtils.isEmpty(mInputString)) {
                ToastUtils.show(getActivity(),
                        ResourceHelper.getString("m4399_ope_bind_id_real_name_limit"));

                // The negated class removes every character outside the allowed set; for example
                // "Li3 Wei" becomes "LiWei".
                String sensitive = "[^A-Za-z\\u4E00-\\u9FA5|']";
                mInputString = removeMatches(sensitive, mInputString);

                // The watcher is detached so that replace() does not re-enter it. onTextChanged is
                // then called by hand, because the rewrite happened while the watcher was off.
                realNameEdit.removeTextChangedListener(this);
                editable.replace(0, editable.length(), mInputString.trim());
                // After the rewrite the cursor is treated as being at the end, so the length trim
                // below cuts from the end.
                selectionStart = editable.length();
                selectionEnd = editable.length();
                realNameEdit.addTextChangedListener(this);
                onTextChanged(editable, 0, 0, editable.length());
            }
            // Limit the length
            int byteLength = StringUtils.getByteLength(editable.toString()) - 30;
            if (byteLength > 0) {
                int left = byteLength % 2 == 0 ? byteLength / 2 : (byteLength / 2 + 1);
                int charLen = editable.length();
                // Deletes left characters before the cursor, plus any selected text. For example,
                // with the cursor at 16, no selection and left 2, characters 14 to 15 are removed.
                // start is capped at the text length.
                int start = selectionStart - left <= charLen ? selectionStart - left : charLen;
                editable.delete(start, selectionEnd);
                realNameEdit.setText(editable);
                mInputString = editable.toString().trim();
                // Moves the cursor to the length of the trimmed text.
                realNameEdit.setSelection(mInputString.length());
                ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_bind_id_real_name_max"));
            }
        }
    };

    private TextWatcher idNumberWatcher = new TextWatcher() {
        // Same role as in the name watcher, with the length trim below measured in characters.
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (charSequence == null || TextUtils.isEmpty(charSequence.toString())) {
                clearIdentifyButton.setVisibility(View.GONE);
                submitButton.setEnabled(false);
            } else {
                clearIdentifyButton.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(realNameEdit.getText().toString())) {
                    submitButton.setEnabled(true);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            selectionStart = identifyEdit.getSelectionStart();
            selectionEnd = identifyEdit.getSelectionEnd();

            // checkIdNumber returns true only when it rewrote the text; the cursor is then treated
            // as being at the end.
            if (!TextUtils.isEmpty(editable.toString()) && checkIdNumber(editable)) {
                selectionStart = editable.length();
                selectionEnd = editable.length();
            }
            // Limit the length
            int left = editable.length() - 18;
            if (left > 0) {
                int charLen = editable.length();
                int start = selectionStart - left <= charLen ? selectionStart - left : charLen;
                editable.delete(start, selectionEnd);
                identifyEdit.setText(editable);
                identifyEdit.setSelection(editable.length());
                ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_bind_id_card_max"));
            }
        }
    };

    /**
     * Validates the ID text and strips it in place; the return value tells the caller whether it
     * did. Lengths 1 to 17 must pass the digit pattern. At length 18 the first 17 characters must
     * pass it and the last must be a digit or uppercase X. Length 0 is left alone. Lengths above
     * 18 match no branch, so shouldRemoveChar stays true and non-digits are removed without a
     * toast.
     */
    private boolean checkIdNumber(Editable editable) {
        boolean shouldRemoveChar = true;
        if (editable.length() > 0 && editable.length() <= 17) {
            if (!StringUtils.matchesPattern("[0-9]+", editable.toString())) {
                ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_bind_id_card_limit"));
            } else {
                shouldRemoveChar = false;
            }
        } else if (editable.length() == 18) {
            if (!StringUtils.matchesPattern("[0-9]+",
                    editable.toString().substring(0, 17))) {
                ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_bind_id_card_limit"));
            } else if (!StringUtils.matchesPattern("[0-9X]",
                    editable.toString().substring(17, 18))) {
                ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_bind_id_card_last"));
            } else {
                shouldRemoveChar = false;
            }
        } else if (editable.length() <= 18) {
            shouldRemoveChar = false;
        }

        if (shouldRemoveChar) {
            // Removes every non-digit, including an X in the last place. So at length 18 a
            // lowercase x at the end raises the last-character toast and is then deleted, leaving
            // 17 digits.
            String mInputString = removeMatches("[^\\d]", editable.toString());
            // Detached so that replace() does not re-enter idNumberWatcher; unlike the name
            // watcher, no onTextChanged refresh follows.
            identifyEdit.removeTextChangedListener(idNumberWatcher);
            editable.replace(0, editable.length(), mInputString.trim());
            identifyEdit.addTextChangedListener(idNumberWatcher);
        }
        return shouldRemoveChar;
    }

    /**
     * Compiles the pattern on each call and removes every match.
     */
    private String removeMatches(String sensitive, String mInputString) {
        Pattern pattern = Pattern.compile(sensitive);
        Matcher matcher = pattern.matcher(mInputString);
        mInputString = matcher.replaceAll("");
        return mInputString;
    }

    /**
     * The two buttons are made unclickable instead of disabled, so the enabled state set by the
     * watchers survives the request.
     */
    private void disableInputs() {
        realNameEdit.setEnabled(false);
        identifyEdit.setEnabled(false);
        submitButton.setClickable(false);
        switchAccountButton.setClickable(false);
    }

    private void enableInputs() {
        realNameEdit .setEnabled(true);
        identifyEdit .setEnabled(true);
        submitButton.setClickable(true);
        switchAccountButton.setClickable(true);
    }
}
