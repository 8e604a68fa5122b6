/*
 * Factory methods that create a CommonDialog or ColorDialog with preset cancel behavior; callers
 * then add the title, message and buttons.
 */
package com.telvetix.app.ui.dialog;

import android.content.Context;

public class DialogHelper {

	/** 不能用返回键或点外面取消，只能点按钮关闭 */
	public static CommonDialog getPinterestDialog(Context context) {
		CommonDialog dialog = new CommonDialog(context);
		// With cancelable false, Back and outside taps are ignored, so a button has to dismiss the
		// dialog.
		dialog.setCancelable(false);
		return dialog;
	}

	/** 返回键和点外面都能取消 */
	public static CommonDialog getPinterestDialogCancelable(Context context) {
		// The constructor with true makes it cancelable, and the null listener means nothing extra
		// runs on cancel.
		CommonDialog dialog = new CommonDialog(context, true, null);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/** 带橙色按钮的对话框，返回键和点外面都能取消 */
	public static ColorDialog getPinterestColorDialogCancelable(Context context) {
		ColorDialog dialog = new ColorDialog(context, true, null);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
