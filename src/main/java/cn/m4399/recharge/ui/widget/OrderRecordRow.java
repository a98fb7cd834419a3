/*
 * Shows one row of the order history: the pay time, part of the order number, and the state, which
 * is red for state code 3. Built with an order, the row also opens a dialog on long press that
 * copies the full order number to the clipboard. Built from XML, it only inflates the layout and
 * is left empty.
 */
package cn.m4399.recharge.ui.widget;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.m4399.common.control.BaseDialog;
import cn.m4399.recharge.model.HistoryOrder;
import cn.m4399.recharge.utils.device.ResourceHelper;
import cn.m4399.recharge.utils.device.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OrderRecordRow extends LinearLayout {

	/**
	 * Null for rows built from XML, which never fill views or take the long-press listener.
	 */
	private HistoryOrder order;
	/** 一天在毫秒中的值 */
	private long oneDayMillis = 86400000l;

	/**
	 * Each long press builds a new editor and dialog. Paste copies the full pay order number,
	 * closes the dialog and shows a confirmation toast, and cancel just closes it.
	 */
	@SuppressLint("NewApi")
	private OnLongClickListener longClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(android.view.View v) {
			final RecordEditor recordEditor = new RecordEditor(getContext());
			final BaseDialog dialog = new BaseDialog.Builder(getContext())
					.setStyle(ResourceHelper.getStyleId("m4399WhiteDialogStyle")).setMessageView(recordEditor)
					.setCancelable(true).create();
			recordEditor.setEditor(new RecordEditor.EditorListener() {
				@Override
				public void onPaste() {
					ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(
							Context.CLIPBOARD_SERVICE);
					// ClipData exists only from API level 11, so older devices use the plain-text
					// setter.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
						ClipData clipData = ClipData
								.newPlainText(
										getString("m4399_rec_record_editor_paste_label"),
										order.getPayOrder());
						clipboardManager.setPrimaryClip(clipData);
					} else {
						clipboardManager.setText(order.getPayOrder());
					}
					dialog.dismiss();
					Toast.makeText(getContext(), getString("m4399_rec_record_editor_operation_result"), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onCancel() {
					dialog.dismiss();
				}
			});
			dialog.show();
			// Returning false reports that the long press was not consumed.
			return false;
		}

	};

	/**
	 * The XML constructor sets no order and no long-press listener.
	 */
	public OrderRecordRow(Context context, AttributeSet set) {
		super(context, set);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(ResourceHelper.getLayoutId("m4399_rec_item_record_row"), this);
	}

	public OrderRecordRow(Context context, HistoryOrder order) {
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(ResourceHelper.getLayoutId("m4399_rec_item_record_row"), this);
		this.order = order;
		fillViews();
		setOnLongClickListener(longClickListener);
	}

	private void fillViews() {
		TextView dateView = (TextView) findViewById(ResourceHelper.getIdId("tv_record_ptime"));
		if (dateView != null) {
			dateView.setText(getFormattedTime());
		}

		TextView orderView = (TextView) findViewById(ResourceHelper.getIdId("tv_record_porder"));
		if (orderView != null) {
			// Shows the 12 characters at indexes 6 to 17 of the order number, so it must be at
			// least 18 characters long or substring throws.
			orderView.setText(order.getPayOrder().substring(6, 18));
		}

		TextView stateView = (TextView) findViewById(ResourceHelper.getIdId("tv_record_pstate"));
		if (stateView != null) {
			stateView.setText(order.getState().toString());
			if (order.getState().getCode() == 3) {
				stateView.setTextColor(Color.RED);
			}
		}
	}

	/**
	 * Picks one of four patterns by comparing the pay time with the start of today, S. For
	 * example, S+3600000 uses the today pattern, S-3600000 yesterday, S-2×86400000 before
	 * yesterday, and anything from S+86400000 on uses the after-today pattern.
	 */
	private String getFormattedTime() {
		long startTime = TimeUtils.getDayStartMillis(getContext());
		long orderTime = Long.valueOf(order.getPayTime());
		String pattern = null;
		if (orderTime >= startTime + oneDayMillis) {
			pattern = getString("m4399_rec_time_formatter_after_today");
		} else if (orderTime < startTime + oneDayMillis && orderTime >= startTime) {
			pattern = getString("m4399_rec_time_formatter_today");
		} else if (orderTime < startTime && orderTime >= startTime - oneDayMillis) {
			pattern = getString("m4399_rec_time_formatter_yestoday");
		} else {
			pattern = getString("m4399_rec_time_formatter_before_yestorday");
		}

		// The chosen pattern is applied to the same pay time in the Chinese locale.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.CHINA);
		return formatter.format(new Date(Long.valueOf(order.getPayTime())));
	}

	private String getString(String name) {
		return ResourceHelper.getString(name);
	}

}
