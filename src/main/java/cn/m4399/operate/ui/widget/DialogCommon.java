/*
 * A styled dialog with no title bar whose title, message, optional icon and up to two buttons come
 * from a DialogParams object. showWithParams and showWithListeners inflate a fresh content view,
 * then bind the title, message and buttons in that order; neither calls show(). Button clicks go
 * to the left and right listener fields, which are read at click time. Subclasses reuse
 * contentView and the button fields after binding.
 */
package cn.m4399.operate.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.device.ResourceHelper;

/**
 * Common Dialog，含Title和Message
 */
public class DialogCommon extends Dialog {

	protected TextView mTvTitle;
	protected ImageView logoView;

	protected View contentView;
	protected TextView messageView;
	protected Button leftButton, rightButton;
	protected Context mContext;

	protected OnLeftButtonListener leftListener;
	protected OnRightButtonListener rightListener;
	private RelativeLayout titleContainer;

	protected DialogParams params;

	public static class DialogParams {
		public String[] buttons;
		public boolean cancelable = true;
		public String title;
		public String message;
		/**
		 * Zero means no icon, and the logo view is then hidden.
		 */
		public int iconRes;
	}

	public interface OnLeftButtonListener {
		public void onLeftClick();
	}

	public interface OnRightButtonListener {
		public void onRightClick();
	}

	/**
	 * 在显示dialog前设置dialog参数
	 */
	public void showWithParams(DialogParams params) {
		this.params = params;
		inflateContent();
		initTitleAndMessage();
		initButtons();
	}

	/**
	 * Listeners are stored before initButtons runs, because a one-button layout picks its side
	 * from whether leftListener is set.
	 */
	public void showWithListeners(DialogParams params, OnRightButtonListener rightListener, OnLeftButtonListener leftListener) {
		this.params = params;
		this.rightListener = rightListener;
		this.leftListener = leftListener;
		inflateContent();
		initTitleAndMessage();
		initButtons();
	}

	public void setRightListener(OnRightButtonListener listener) {
		rightListener = listener;
	}

	public void setLeftListener(OnLeftButtonListener listener) {
		leftListener = listener;
	}

	private void initTitleAndMessage() {
		titleContainer = (RelativeLayout) contentView.findViewById(ResourceHelper.getIdId("dialog_title_container"));
		messageView = (TextView) contentView.findViewById(ResourceHelper.getIdId("tv_dialog_msg"));
		// Scrolling movement lets a message taller than the view scroll within it.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

		mTvTitle = (TextView) titleContainer.findViewById(ResourceHelper.getIdId("tv_dialog_title"));
		logoView = (ImageView) titleContainer.findViewById(ResourceHelper.getIdId("iv_dialog_title_logo"));

		messageView.setText(params.message);
		mTvTitle.setText(params.title);

		if (params.iconRes == 0) {
			logoView.setVisibility(View.GONE);
		} else {
			logoView.setVisibility(View.VISIBLE);
			logoView.setImageResource(params.iconRes);
		}
	}

	protected void initButtons() {
		// buttons must be non-null; a length outside 0 to 2 matches no case and leaves both
		// buttons as the layout defines them, with no click handlers.
		int length = params.buttons.length;
		leftButton = (Button) contentView.findViewById(ResourceHelper.getIdId("btn_dialog_left"));
		rightButton = (Button) contentView.findViewById(ResourceHelper.getIdId("btn_dialog_right"));
		switch (length) {
		case 0:
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			break;
		case 1:
			// With one label, it goes on the left button only if a left listener exists; for
			// example, showWithParams with no listeners puts it on the right.
			if (leftListener != null) {
				rightButton.setVisibility(View.GONE);
				leftButton.setText(params.buttons[0]);
				bindLeftClick();
			} else {
				leftButton.setVisibility(View.GONE);
				rightButton.setText(params.buttons[0]);
				bindRightClick();
			}
			break;
		case 2:
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftButton.setText(params.buttons[0]);
			rightButton.setText(params.buttons[1]);
			bindRightClick();
			bindLeftClick();
			break;
		}
	}

	private void bindLeftClick() {
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check runs at click time, so a listener set later through
				// setLeftListener is still called.
				if (leftListener != null) {
					leftListener.onLeftClick();
				}
			}
		});
	}

	private void bindRightClick() {
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rightListener != null) {
					rightListener.onRightClick();
				}
			}
		});
	}

	public DialogCommon(Context context) {
		super(context, ResourceHelper.getStyleId("m4399DialogStyle"));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = context;
	}

	/**
	 * The resource-id overload does nothing; content is installed only through the View overload
	 * in inflateContent.
	 */
	@Override
	public void setContentView(int layoutResId) {
	}

	private void inflateContent() {
		// A new view is inflated on each show call, so references found earlier go stale and are
		// looked up again.
		contentView = LayoutInflater.from(mContext).inflate(ResourceHelper.getLayoutId("m4399_ope_dialog_common"), null);
		setContentView(contentView);
	}
}
