/*
 * Builds rounded outline backgrounds and applies a single color to both a button's text and its
 * border.
 */
package com.telvetix.app.util;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import com.telvetix.app.AppContext;

public class CustomDrawable {

	public static GradientDrawable getDrawable(int strokeColor) {
		return getDrawable(1, strokeColor);
	}

	/**
	 * The stroke width is given in dp and converted to pixels through the app context, while the
	 * corner radius stays a fixed 10 pixels with no conversion.
	 */
	public static GradientDrawable getDrawable(int wid, int strokeColor) { // 创建drawable
		int width = DisplayUtil.dip2px(AppContext.getInstance(), wid);
		int round = 10;
		GradientDrawable gd = new GradientDrawable();

		gd.setCornerRadius(round); // 线的弧度
		gd.setStroke(width, strokeColor); // 线的宽和color

		return gd;
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for an unparseable string before the button
	 * is changed.
	 */
	public static void setBtnColor(Button btn_doTask, String color) {
		int strokeColor = Color.parseColor(color);
		btn_doTask.setTextColor(strokeColor);
		Drawable mDrawableBg = getDrawable(strokeColor);
		btn_doTask.setBackground(mDrawableBg);
	}
}
