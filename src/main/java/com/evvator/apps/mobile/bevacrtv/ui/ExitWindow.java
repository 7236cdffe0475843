/*
 * Builds a full-screen, focusable popup asking the user to confirm exit. The caller passes one
 * click listener shared by both image buttons, then calls show and later dismiss.
 */
package com.evvator.apps.mobile.bevacrtv.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvator.apps.mobile.bevacrtv.game.R;
import com.evvator.apps.mobile.bevacrtv.util.TypeFaceManager;
import com.evvator.apps.mobile.bevaframework.base.BaseFragmentActivity;

public class ExitWindow {
	private PopupWindow window;

	public ExitWindow(BaseFragmentActivity context, OnClickListener clickListener) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.exit_dialog_layout, null);
		ImageView cancelIV = (ImageView) contentView.findViewById(R.id.iv_exit_cancel);
		ImageView confirmIV = (ImageView) contentView.findViewById(R.id.iv_exit_confirm);
		TextView titleTV=(TextView) contentView.findViewById(R.id.tv_exit_title);
		TypeFaceManager.setTypeFace(context, titleTV);
		// Both buttons get the same listener, so the caller tells them apart by view id:
		// iv_exit_cancel or iv_exit_confirm.
		cancelIV.setOnClickListener(clickListener);
		confirmIV.setOnClickListener(clickListener);
		//默认焦点为确认按钮
		confirmIV.requestFocus();

		window = new PopupWindow(contentView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		window.setOutsideTouchable(false);
		// 这里要先设置setFocusable(ture),否则外部事件会侦听不到。
		window.setFocusable(true);

		window.setIgnoreCheekPress();
		// PopupWindow handles the Back key and outside touches through its background, so an empty
		// drawable is set instead of none.
		window.setBackgroundDrawable(new BitmapDrawable());
	}

	public void show(View parent) {
		window.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 销毁弹出框
	 */
	public void dismiss() {
		// Calling this while the window is hidden does nothing.
		if (window.isShowing()) {
			window.dismiss();
		}
	}
}
