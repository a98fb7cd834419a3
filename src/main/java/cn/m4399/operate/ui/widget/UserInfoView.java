/*
 * Header view for the user center showing the avatar, nickname, user name, an account type icon
 * and a balance bar. It inflates its layout into itself, keeps the child views, and forwards
 * clicks on the switch-user button and the avatar to a UserInfoListener. The balance bar is either
 * filled by a fetch through showInquiryBar or given a known value through setYoubiBalance; both
 * first set the same prefix and unit labels.
 */
package cn.m4399.operate.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.m4399.recharge.ui.widget.InquiryBar;
import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * 用户中心 User Info view
 */
public class UserInfoView extends LinearLayout {

    /**
     * Read at click time, so a listener set after construction, or replaced later, still receives
     * clicks; while it is null, clicks are ignored.
     */
    private UserInfoListener mListener;

    private ImageView avatar = null;

    private TextView nickname = null;

    private TextView username = null;

    private ImageView accountType = null;

    private InquiryBar inquiryBar = null;

    public UserInfoView(Context context) {
        super(context);

        init(context);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(ResourceHelper.getLayoutId("m4399_ope_view_user_info"), this);

        avatar = (ImageView) root.findViewById(ResourceHelper.getIdId("userinfo_avatar"));
        nickname = (TextView) root.findViewById(ResourceHelper.getIdId("userinfo_nickname"));
        username = (TextView) root.findViewById(ResourceHelper.getIdId("userinfo_username"));
        // The switch-user button is needed only for its click handler, so it is kept in a local
        // variable rather than a field.
        Button switchUser = (Button) root.findViewById(ResourceHelper.getIdId("userinfo_switch_user"));
        accountType = (ImageView) root.findViewById(ResourceHelper.getIdId("userinfo_account_type"));

        inquiryBar = (InquiryBar) root.findViewById(ResourceHelper.getIdId("inquiry_bar"));
        inquiryBar.setTextSize(16);

        switchUser.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (mListener != null) {
                    mListener.onSwitchUser();
                }
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAvatarClick();
                }
            }
        });
    }

    public void setNickname(String nick) {
        if (nickname != null) {
            nickname.setText(nick);
        }
    }

    /**
     * The parameters arrive as gameid, uid, token but are passed to fetchBalance as uid, token,
     * gameid, and the result is reported through callback.
     */
    public void showInquiryBar(String gameid, String uid, String token, InquiryBar.InquiryCallback callback) {
        if (inquiryBar != null) {
            inquiryBar.setInquiryPrefix(ResourceHelper
                    .getString("m4399_ope_usercenter_youbi_pre_label"));
            inquiryBar.setInquirySuffix(ResourceHelper.getString("m4399_ope_usercenter_youbi_unit"));
            inquiryBar.fetchBalance(uid, token, gameid, callback);
        }
    }

    /**
     * Shows a balance the caller already has, without fetching; the labels are set again so the
     * bar reads the same as after showInquiryBar.
     */
    public void setYoubiBalance(String youbi) {
        inquiryBar.setInquiryPrefix(ResourceHelper
                .getString("m4399_ope_usercenter_youbi_pre_label"));
        inquiryBar.setInquirySuffix(ResourceHelper.getString("m4399_ope_usercenter_youbi_unit"));
        if (inquiryBar != null) {

            inquiryBar.setYoubiBalance(youbi);
        }
    }

    public void setUsername(String mUserName) {
        if (username != null) {

            // The label string is joined to the name as it is, so any separator must be part of
            // that string.
            username.setText((ResourceHelper.getString("m4399_ope_usercenter_username_label"))+mUserName);
        }
    }

    /**
     * Exposes the avatar so callers can load an image into it directly.
     */
    public ImageView getAvatarImageView() {
        return avatar;
    }

    public void setOnUserInfoViewListener(UserInfoListener l) {
        mListener = l;
    }

    /**
     * type must be non-null and is matched case-sensitively: "4399" hides the user name and the
     * type icon. Any other value shows both, with "qq" and "weibo" mapped to their own icons and
     * everything else, such as "QQ", to the unknown icon.
     */
    public void setAccountType(String type) {
        if (type.equals("4399")) {
            username.setVisibility(GONE);
            accountType.setVisibility(GONE);
        } else {
            username.setVisibility(VISIBLE);
            accountType.setVisibility(VISIBLE);

            if (type.equals("qq")) {
                accountType.setImageResource(ResourceHelper
                        .getDrawableId("m4399_ope_account_type_qq"));
            } else if (type.equals("weibo")) {
                accountType.setImageResource(ResourceHelper
                        .getDrawableId("m4399_ope_account_type_sina_weibo"));
            } else {
                accountType.setImageResource(ResourceHelper
                        .getDrawableId("m4399_ope_account_type_unknow"));
            }
        }
    }

    /**
     * Callbacks for the two clickable parts of the header; they run only when a listener is set.
     */
    public interface UserInfoListener {

        void onSwitchUser();

        void onAvatarClick();
    }
}
