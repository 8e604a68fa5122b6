/*
 * Converts dp to pixels using the screen density.
 */
package com.telvetix.app.util;

import android.content.Context;

public class DisplayUtil {

	/** dp 转为像素 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive results: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5.0, so 5.
		return (int) (dipValue * scale + 0.5f);
	}
}
