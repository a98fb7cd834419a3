/*
 * Edits the user's profile: real name, birthday, QQ number and phone. The nickname with the uid is
 * shown but is never submitted. A profile loaded through ProfileController becomes the baseline in
 * profile. Every text change rereads the four fields into string fields and makes the right
 * navigation button clickable only while they differ from that baseline. Submitting validates the
 * fields and posts them through ProfileController, then goes back on success. Leaving with unsaved
 * changes opens a dialog that either discards them or validates and submits. readInputs must run
 * before hasChanges or validateInputs, because both read the string fields.
 */
package cn.m4399.operate.ui.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.m4399.operate.account.PersonalInfo;
import cn.m4399.operate.control.accountcenter.ProfileController;
import cn.m4399.operate.report.ToastUtils;
import cn.m4399.operate.state.SdkContext;
import cn.m4399.operate.ui.widget.CommonAlertDialog;
import cn.m4399.operate.ui.widget.CommonEditView;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

import java.util.Calendar;

public class PerfectInfoFragment extends Fragment implements View.OnClickListener {
    private LinearLayout navigationLeft;
    private LinearLayout navigationRight;

    private CommonEditView nicknameView;
    private CommonEditView realNameView;
    private CommonEditView qqView;
    private CommonEditView birthdayView;
    private CommonEditView phoneView;

    private CommonAlertDialog confirmDialog;
    private ProgressBar mProgressBar;

    private ProfileController profileController;

    /**
     * Baseline until loadProfile succeeds; hasChanges compares the inputs with it.
     */
    private PersonalInfo profile = new PersonalInfo(new org.json.JSONObject());

    private String realName;
    private String qq;
    private String phone;
    private String birthday;

    /**
     * Today's date, with the month 1-based. birthdayParts holds year, 1-based month and day as the
     * date picker's default.
     */
    private int year;
    private int month;
    private int day;
    private int[] birthdayParts = new int[3];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        profileController = new ProfileController();
        final View contentView = inflater.inflate(
                ResourceHelper.getLayoutId("m4399_ope_perfect_info_fragment"), container, false);

        navigationLeft = (LinearLayout) contentView.findViewById(ResourceHelper
                .getIdId("navigation_left"));
        navigationRight = (LinearLayout) contentView.findViewById(ResourceHelper
                .getIdId("navigation_right_view_group"));
        mProgressBar = (ProgressBar) contentView.findViewById(
                ResourceHelper.getIdId("navigation_submit_loading"));
        nicknameView = (CommonEditView) contentView.findViewById(
                ResourceHelper.getIdId("perfect_nickname"));
        realNameView = (CommonEditView) contentView.findViewById(
                ResourceHelper.getIdId("perfect_realname"));
        qqView = (CommonEditView) contentView.findViewById(ResourceHelper.getIdId("perfect_qq"));
        birthdayView = (CommonEditView) contentView.findViewById(
                ResourceHelper.getIdId("perfect_birthday"));
        phoneView = (CommonEditView) contentView.findViewById(ResourceHelper.getIdId("perfect_phone"));

        setupEditViews();
        bindListeners();
        // Starts unclickable; the change watcher sets it clickable once any field differs from the
        // baseline.
        navigationRight.setClickable(false);
        initData();

        return contentView;
    }

    private void setupEditViews() {
        nicknameView.setupNicknameMode();
        realNameView.setupRealNameMode();
        qqView.setupQqMode();
        birthdayView.setupBirthdayMode();
        phoneView.setupPhoneMode();
    }

    private void initData() {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added here and subtracted again when the picker
        // opens.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        birthdayParts = new int[]{year, month, day};

        String nick = SdkContext.getInstance().getUserInfo().getNick();
        // With no nickname, the account name is shown instead, in the form name(ID:uid).
        if (TextUtils.isEmpty(nick)) {
            nicknameView
                    .setTextContent(SdkContext.getInstance().getUserInfo().getName() + "(ID:" +
                            SdkContext.getInstance().getUserInfo().getUid() + ")");
        } else {
            nicknameView
                    .setTextContent(nick + "(ID:" +
                            SdkContext.getInstance().getUserInfo().getUid() + ")");
        }

        profileController.loadProfile(getActivity(), new ProfileController.ProfileLoadCallback() {
            @Override
            public void onProfileLoaded(boolean ok, String message, PersonalInfo profile) {
                // On success the loaded profile replaces the baseline and fills the fields. Only
                // the failure path checks that the fragment is still attached.
                if (ok) {
                    PerfectInfoFragment.this.profile = profile;
                    fillProfileFields();
                } else if (getActivity() != null) {
                    ToastUtils.show(getActivity(), message);
                }
            }
        });
    }

    private void fillProfileFields() {
        realNameView.setTextContent(profile.getRealName());
        qqView.setTextContent(profile.getQq());
        birthdayView.setTextContent(profile.getBirthday());
        phoneView.setTextContent(profile.getPhone());
    }

    private void bindListeners() {
        navigationLeft.setOnClickListener(this);
        navigationRight.setOnClickListener(this);

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        CommonEditView.OnTextChangedListener changeWatcher = new CommonEditView.OnTextChangedListener() {
            @Override
            public void onTextChanged(String content) {
                // Refreshes the four string fields first, because hasChanges compares them with
                // the baseline.
                readInputs();
                if(hasChanges()) {
                    navigationRight.setClickable(true);
                } else {
                    navigationRight.setClickable(false);
                }
            }
        };
        realNameView.setOnTextChangedListener(changeWatcher);
        birthdayView.setOnTextChangedListener(changeWatcher);
        qqView.setOnTextChangedListener(changeWatcher);
        phoneView.setOnTextChangedListener(changeWatcher);
    }

    private void submitProfile() {
        lockInputs();

        RequestParams params = new RequestParams();
        params.put("personal_realname", realName);
        params.put("personal_birthday", birthday);
        params.put("personal_qq", qq);
        params.put("personal_phone", phone);

        // The callback hides both the navigation spinner and the dialog's loading state, since
        // submission can start from either place.
        profileController.submitProfile(params, new ProfileController.ProfileSubmitCallback() {
            @Override
            public void onSubmitFinished(boolean ok, String message) {
                // Inputs are unlocked whatever the result. The activity is touched only while the
                // fragment is still attached.
                unlockInputs();
                mProgressBar.setVisibility(View.GONE);
                if (confirmDialog != null) {
                    confirmDialog.hideLoading();
                    confirmDialog.dismiss();
                }
                if (getActivity() != null) {
                    if (ok) {
                        ToastUtils.show(getActivity(), ResourceHelper
                                .getString("m4399_ope_perfect_info_submit_success"));
                        back();
                    } else {
                        ToastUtils.show(getActivity(), message);
                    }
                }
            }
        });
    }

    /**
     * Pops this fragment if the back stack has entries; otherwise the whole activity is finished.
     */
    private void back() {
        FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            fragmentManager.popBackStack();
        }
    }

    private boolean validateInputs() {
        // Checks run in order and only the first failure is toasted: real name of 1 to 6
        // characters, non-empty birthday, non-empty QQ, then a phone of 11 or 12 characters. For
        // example, if the other fields pass, a 10-character phone shows the phone message and
        // returns false.
        if (realName.length() > 6 || realName.length() == 0) {
            ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_perfect_info_realname_length_wrong"));
        } else if (birthday.length() == 0) {
            ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_perfect_info_birthday_length_wrong"));
        } else if (qq.length() == 0) {
            ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_perfect_info_qq_length_wrong"));
        } else if (phone.length() < 11 || phone.length() > 12) {
            ToastUtils.show(getActivity(), ResourceHelper.getString("m4399_ope_perfect_info_phone_length_wrong"));
        } else {
            return true;
        }

        return false;
    }

    private void readInputs() {
        realName = realNameView.getContent().trim();
        birthday = birthdayView.getContent().trim();
        qq = qqView.getContent().trim();
        phone = phoneView.getContent().trim();
    }

    private boolean hasChanges() {
        // equals returns false when a baseline getter gives null, so such a field counts as
        // changed.
        return !realName.equals(profile.getRealName()) || !birthday.equals(profile.getBirthday())
                || !qq.equals(profile.getQq()) || !phone.equals(profile.getPhone());
    }

    @Override
    public void onClick(View view) {
        // This fragment listens to both navigation views, so the view id decides which action
        // runs.
        if (view.getId() == ResourceHelper.getIdId("navigation_left")) {
            confirmExit();
        } else if (view.getId() == ResourceHelper.getIdId("navigation_right_view_group")) {
            onSubmitClicked();
        }
    }

    private void onSubmitClicked() {
        readInputs();
        // Submits only if the fields are valid and differ from the baseline; the spinner is hidden
        // again in the submit callback.
        if (validateInputs() && hasChanges()) {
            mProgressBar.setVisibility(View.VISIBLE);
            submitProfile();
        }
    }

    private void confirmExit() {
        readInputs();
        // Without changes the screen is left at once, with no dialog.
        if (hasChanges()) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setTitle(ResourceHelper.getString("m4399_ope_perfect_info_dialog")).setNegativeButton(ResourceHelper.getString("m4399_ope_no_submit"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            back();
                        }
                    }).setPositiveButton(ResourceHelper.getString("m4399_ope_perfect_info_submit"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // confirmDialog is assigned before show(), so it is set when this
                            // runs. On success the submit callback dismisses it; on invalid input
                            // validateInputs has already toasted, and the dialog just closes.
                            if (validateInputs()) {
                                confirmDialog.showLoading();
                                submitProfile();
                            } else if (confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                        }
                    });
            confirmDialog = builder.create();
            confirmDialog.show();
        } else {
            back();
        }
    }

    private void showDatePicker() {
        // Parses the existing yyyy-mm-dd text into year, month and day; when the field is empty,
        // today's date from initData is used. The month is stored 1-based and made 0-based for the
        // picker.
        if (!TextUtils.isEmpty(birthdayView.getContent())) {
            birthdayParts = StringUtils.splitToInts(birthdayView.getContent(), "-");
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String object_month = "" + (monthOfYear + 1);
                        String object_day = "" + dayOfMonth;
                        // Pads to two digits; for example, monthOfYear 2 and day 5 give "03" and
                        // "05".
                        if ((monthOfYear + 1) < 10) {
                            object_month = "0" + (monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            object_day = "0" + dayOfMonth;
                        }
                        birthdayView.setTextContent(year + "-" + object_month + "-" + object_day);
                    }
                }, birthdayParts[0], birthdayParts[1] - 1, birthdayParts[2]);
        datePickerDialog.show();
    }

    /**
     * The back button is locked too, so the screen cannot be left while a submission runs.
     */
    private void lockInputs() {
        nicknameView.disableEdit();
        birthdayView.disableEdit();
        realNameView.disableEdit();
        qqView.disableEdit();
        phoneView.disableEdit();
        navigationRight.setClickable(false);
        navigationLeft.setClickable(false);
    }

    private void unlockInputs() {
        nicknameView.enableEdit();
        birthdayView.enableEdit();
        realNameView.enableEdit();
        qqView.enableEdit();
        phoneView.enableEdit();
        navigationRight.setClickable(true);
        navigationLeft.setClickable(true);
    }
}
