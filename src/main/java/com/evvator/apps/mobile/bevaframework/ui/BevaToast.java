/*
 * Builds one reusable Toast around the inflated beva_toast_layout, keeping its TextView so each
 * show displays the latest setText.
 */
package com.evvator.apps.mobile.bevaframework.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evvator.apps.mobile.bevaframework.R;

/**
 * 应用自己样式的Toast
 */
public class BevaToast {

	private Toast toast;
	private TextView textView;

	public BevaToast(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.beva_toast_layout, null);
		textView = (TextView) view.findViewById(R.id.beva_toast);
		// Made with the constructor rather than makeText, so the view must be set here, and the
		// duration stays the Toast default until setDuration is called.
		toast = new Toast(context);
		toast.setView(view);
	}

	public void setText(String text) {
		textView.setText(text);
	}

	public void setDuration(int duration) {
		toast.setDuration(duration);
	}

	public void show() {
		toast.show();
	}
}
