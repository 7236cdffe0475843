/*
 * Turns a dimen back into sp: getDimension returns pixels, and dividing by scaledDensity undoes
 * the sp scaling, so 24 px at 1.5 gives 16.
 */
package com.evvator.apps.mobile.bevaframework.util;

import android.content.Context;
import android.util.DisplayMetrics;

public class TextViewManager {

	/**
	 * dimen资源的大小，以sp为单位，供TextView.setTextSize(float)使用
	 */
	public static float getTVDimen(Context context, int dimenId) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return context.getResources().getDimension(dimenId) / metrics.scaledDensity;
	}
}
