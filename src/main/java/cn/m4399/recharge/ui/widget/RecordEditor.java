/*
 * Shows a small panel with paste and cancel buttons whose clicks are forwarded to one
 * EditorListener.
 */
package cn.m4399.recharge.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.recharge.utils.device.ResourceHelper;

public class RecordEditor extends LinearLayout {

	public interface EditorListener {
		/** 复制订单号到剪贴板 */
		public void onPaste();

		public void onCancel();
	}

	public RecordEditor(Context context) {
		super(context);
		LayoutInflater
				.from(context)
				.inflate(ResourceHelper.getLayoutId("m4399_rec_sec_record_editor"), this);
	}

	/** 设置编辑器监听事件 */
	public void setEditor(final EditorListener listener) {
		Button pasteBtn = (Button) findViewById(ResourceHelper.getIdId("btn_paste"));
		// A null listener leaves both buttons without click handlers, as does a missing button.
		if (pasteBtn != null && listener != null) {
			pasteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onPaste();
				}
			});
		}

		Button cancelBtn = (Button) findViewById(ResourceHelper.getIdId("btn_cancel"));
		if (cancelBtn != null && listener != null) {
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					listener.onCancel();
				}
			});
		}
	}
}
