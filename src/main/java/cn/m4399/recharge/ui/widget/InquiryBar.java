/*
 * Shows a status bar that fetches and displays the user's coin balance. Construction inflates the
 * bar and stacks a spinning loading icon and a hidden balance text in the content frame.
 * fetchBalance sends a request. Its result either shows the balance with a highlight style or a
 * grey failure message, then passes it on to the caller's callback. showBalanceText is the shared
 * step that stops the spinner and shows the text.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.recharge.control.request.FetchRequest;
import cn.m4399.recharge.pay.OrderRequester;
import com.loopj.android.http.RequestParams;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.StringUtils;

/**
 * 查询并显示游币余额的状态栏
 */
public class InquiryBar extends FrameLayout {

	/**
	 * Spins from construction until showBalanceText stops and hides it.
	 */
	private ImageView loadingIcon;

	/**
	 * Both the loading icon and the balance text are added here and occupy the same frame. Only
	 * one is visible at a time.
	 */
	private FrameLayout contentLayout;
	private TextView balanceView;
	private TextView prefixView;
	private TextView suffixView;

	public InquiryBar(Context context) {
		super(context);
		initView(context);
	}

	public InquiryBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public InquiryBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout directly to the bar.
		inflater.inflate(ResourceHelper.getLayoutId("m4399_inquiry_bar"), this);
		loadingIcon = new ImageView(getContext());
		loadingIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		loadingIcon.setImageResource(ResourceHelper.getDrawableId("m4399_small_circle"));
		contentLayout = (FrameLayout) findViewById(ResourceHelper.getIdId("content"));
		contentLayout.addView(loadingIcon);

		Animation loadingAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnimId("m4399_rec_loading_anim"));
		loadingIcon.startAnimation(loadingAnim);

		prefixView = (TextView) findViewById(ResourceHelper.getIdId("content_prefix"));
		suffixView = (TextView) findViewById(ResourceHelper.getIdId("content_suffix"));

		initBalanceView();
	}

	private void initBalanceView() {
		balanceView = new TextView(getContext());
		balanceView.setGravity(Gravity.CENTER);
		// Kept hidden until a result arrives, so only the spinner shows at first.
		balanceView.setVisibility(View.GONE);
		contentLayout.addView(balanceView);
	}

	/**
	 * Affects only the balance text, not the prefix or suffix. TextView takes this size in scaled
	 * pixels.
	 */
	public void setTextSize(int size) {
		if (balanceView != null) {
			balanceView.setTextSize(size);
		}
	}

	/**
	 * Sends the account, token and union as uid, token and game_union, and updates the bar before
	 * invoking the callback. The callback must not be null, because it is invoked on both success
	 * and failure.
	 */
	public void fetchBalance(String account, String sessionId, String accountUnion, final InquiryCallback callback) {
		RequestParams params = new RequestParams();
		params.put("uid", account);
		params.put("token", sessionId);
		params.put("game_union", accountUnion);
		OrderRequester<String> requester = new OrderRequester<String>(getContext(), new FetchRequest(params),
				new OrderRequester.OrderCallback() {
					@Override
					public void onResult(boolean success, int code, String msg, Object data) {
						// The result data is cast to String, so the request is expected to return
						// the balance as text.
						handleResult(success, code, msg, (String) data);
					}

					public void handleResult(boolean success, int code, String msg, String data) {
						if (success) {
							setYoubiBalance(data);
						} else {
							showInquiryFailed();
						}
						// Success and failure both reach the caller, which gets the server message
						// and data after the bar has been updated.
						callback.onResult(success, msg, data);
					}
				});
		requester.request(OrderRequester.FLAG_QUIET, ResourceHelper.getString("m4399_rec_fetching_youbi_balance"));
	}

	private void setYoubiText(String text) {
		CharacterStyle[] characterStyles = new CharacterStyle[] {
				new ForegroundColorSpan(0xFFFF7F17), new StyleSpan(Typeface.BOLD) };
		// StringUtils.highlight receives the text, the "%1s" marker and the styles to apply.
		SpannableStringBuilder stringBuilder = StringUtils.highlight(text, "%1s", characterStyles);
		showBalanceText(stringBuilder);
	}

	private void showInquiryFailed() {
		CharacterStyle[] characterStyles = new CharacterStyle[] { new ForegroundColorSpan(0xFF999999) };
		SpannableStringBuilder stringBuilder = StringUtils.highlight(ResourceHelper.getString("m4399_rec_inquiry_fail"),
				"%1s", characterStyles);
		// Failure hides the prefix and suffix so the failure message stands alone.
		// setInquiryPrefix or setInquirySuffix make them visible again.
		if (prefixView != null) {
			prefixView.setVisibility(View.GONE);
		}
		if (suffixView != null) {
			suffixView.setVisibility(View.GONE);
		}
		showBalanceText(stringBuilder);
	}

	/**
	 * FrameLayout generated these layout params when balanceView was added, so the cast holds.
	 * They are reset to wrap content, vertical centre and no margins.
	 */
	private void showBalanceText(SpannableStringBuilder stringBuilder) {
		loadingIcon.clearAnimation();
		loadingIcon.setVisibility(View.GONE);
		if (balanceView != null) {
			LayoutParams params = (LayoutParams) balanceView.getLayoutParams();
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(0, 0, 0, 0);
			balanceView.setLayoutParams(params);
			balanceView.setVisibility(View.VISIBLE);
			balanceView.setText(stringBuilder);
		}
	}

	public void setInquiryPrefix(String text) {
		if (prefixView != null) {
			prefixView.setVisibility(View.VISIBLE);
			prefixView.setText(text);
		}
	}

	public void setInquirySuffix(String text) {
		if (suffixView != null) {
			suffixView.setVisibility(View.VISIBLE);
			suffixView.setText(text);
		}
	}

	/**
	 * Trims a trailing ".00" only. For example, "120.00" becomes "120", while "12.50" is
	 * unchanged. A null balance is passed through as is.
	 */
	public void setYoubiBalance(String balance) {
		if (balance != null && balance.endsWith(".00")) {
			balance = balance.replace(".00", "");
		}
		setYoubiText(balance);
	}

	public interface InquiryCallback {
		public void onResult(boolean success, String msg, String data);
	}
}
