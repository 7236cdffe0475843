/*
 * Converts dp to pixels by display density and rounds: 3 dp at density 1.5 is 4.5, plus 0.5 gives
 * 5.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.content.Context;

public class DensityManager {

	/**
	 * dip转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
