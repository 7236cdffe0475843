/*
 * Loads fonts/font_1.ttf from the app's assets on every call and applies it to the given TextView.
 */
package com.evvator.apps.mobile.bevacrtv.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class TypeFaceManager {

	public static void setTypeFace(Context context, TextView tview) {
		Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/font_1.ttf");
		tview.setTypeface(tf);
	}
}
