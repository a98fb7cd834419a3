/*
 * A labelled input row that shows either an editable field or a read-only text view, and one of
 * the setup*Mode methods picks which. Both views report trimmed text to the same
 * OnTextChangedListener, and the delete button clears the editable field. setTextContent and
 * getContent pick their target by checking whether the editable field is visible. Because of that,
 * a mode that hides the field must be set up before content is written or read.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 带标签的通用输入控件
 */
public class CommonEditView extends LinearLayout{

    private TextView labelView;
    private EditText contentEdit;
    private RelativeLayout deleteButton;
    private TextView contentTextView;
    private OnTextChangedListener listener;

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout file.
     */
    public CommonEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the layout's children to this LinearLayout, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("m4399_ope_perfect_common_edit"), this);
        labelView = (TextView) view.findViewById(ResourceHelper.getIdId("label"));
        contentEdit = (EditText) view.findViewById(ResourceHelper.getIdId("content_edit"));
        contentTextView = (TextView) view.findViewById(ResourceHelper.getIdId("content_tv"));
        deleteButton = (RelativeLayout) view.findViewById(ResourceHelper.getIdId("delete"));
        bindListeners();
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Clearing the text fires onTextChanged below, which
                                                // hides this button again and reports an empty
                                                // string to the listener.
                                                contentEdit.setText("");
                                            }
                                        }
        );
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button appears only for non-empty text in a field that still has a key
                // listener; otherwise it is removed from layout.
                if(s != null && !TextUtils.isEmpty(s.toString()) &&
                        contentEdit.getKeyListener() != null) {
                    deleteButton.setVisibility(VISIBLE);
                } else {
                    deleteButton.setVisibility(GONE);
                }
                if (listener != null) {
                    // Text is trimmed before it is reported, so "  ab " arrives as "ab", while
                    // getContent returns it untrimmed.
                    listener.onTextChanged(s == null ? "" : s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The read-only view used by nickname and birthday modes reports through the same
        // listener, so callers get one stream whichever view is active.
        contentTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s == null? "" : s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setLable(String lable) {
        labelView.setText(lable);
    }

    private void setHint(String hint) {
        contentEdit.setHint(hint);
    }

    /**
     * 昵称模式
     */
    public void setupNicknameMode() {
        setLable(ResourceHelper.getString("m4399_ope_perfect_info_nickname"));
        // Nickname mode swaps the editable field for the plain text view, so content set
        // afterwards goes to contentTextView.
        deleteButton.setVisibility(GONE);
        contentTextView.setTextColor(getResources().getColor(ResourceHelper.getColorId("m4399_ope_perfect_nickname_text")));
        contentEdit.setVisibility(GONE);
        contentTextView.setVisibility(VISIBLE);
    }

    /**
     * 真实姓名模式
     */
    public void setupRealNameMode() {
        setLable(ResourceHelper.getString("m4399_ope_perfect_info_realname"));
        setHint(ResourceHelper.getString("m4399_ope_perfect_info_realname_hint"));
        // setFilters replaces any earlier filters and limits the field to 6 characters.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /**
     * QQ模式
     */
    public void setupQqMode() {
        setLable(ResourceHelper.getString("m4399_ope_perfect_info_qq"));
        setHint(ResourceHelper.getString("m4399_ope_perfect_info_qq_hint"));
    }

    /**
     * 手机模式
     */
    public void setupPhoneMode() {
        setLable(ResourceHelper.getString("m4399_ope_perfect_info_phone"));
        setHint(ResourceHelper.getString("m4399_ope_perfect_info_phone_hint"));
        // Numeric keyboard and at most 12 characters; no further format check is done here.
        contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
    }

    /**
     * 生日模式
     */
    public void setupBirthdayMode() {
        setLable(ResourceHelper.getString("m4399_ope_perfect_info_birthday"));
        deleteButton.setVisibility(GONE);
        // As in nickname mode the edit field is hidden, so the hint goes on the text view, which
        // callers fill through setTextContent.
        contentEdit.setVisibility(GONE);
        contentTextView.setVisibility(VISIBLE);
        contentTextView.setHint(ResourceHelper.getString("m4399_ope_perfect_info_birthday_hint"));
    }

    public void disableEdit() {
        // Disabling stops typing but leaves the delete button visible; making it unclickable keeps
        // it from clearing the text.
        contentEdit.setEnabled(false);
        deleteButton.setClickable(false);
    }

    public void enableEdit() {
        contentEdit.setEnabled(true);
        deleteButton.setClickable(true);
    }

    public void setTextContent(String text) {
        // Visibility decides the target: in nickname or birthday mode the edit field is GONE, so
        // text goes to the read-only view.
        if (contentEdit.getVisibility() == VISIBLE) {
            contentEdit.setText(text);
        } else {
            contentTextView.setText(text);
        }
    }

    public String getContent() {
        return contentEdit.getVisibility() == VISIBLE ? contentEdit.getText().toString() : contentTextView.getText().toString();
    }

    /**
     * 实现此接口，可监听CommonEditView
     */
    public interface OnTextChangedListener {
        void onTextChanged(String s);
    }
}
