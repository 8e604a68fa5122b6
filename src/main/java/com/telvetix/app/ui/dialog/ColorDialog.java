/*
 * Restyles the base dialog's buttons. Each setter hides the button and bar dividers and gives its
 * button a fixed text color. Only the three-argument constructor also pads the container.
 */
package com.telvetix.app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;

public class ColorDialog extends CommonDialog {
	public ColorDialog(Context context) {
		super(context);
	}

	public ColorDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	protected ColorDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		
		// The padding is set only in this constructor; the other two constructors leave the base
		// container padding as it is.
		container.setPadding(20, 20, 20, 20);
	}

	/**
	 * Resolves the string resource and passes it to the String overload. It then hides both
	 * dividers and recolors the text after that base setup has run.
	 */
	@Override
	public void setNegativeButton(int negative, final DialogInterface.OnClickListener listener) {
		setNegativeButton(getContext().getString(negative), listener);
		buttonDivider.setVisibility(View.GONE);
		barDivider.setVisibility(View.GONE);
		
		int strokeColor = Color.parseColor("#787984");
		negativeBt.setTextColor(strokeColor);
	}

	/**
	 * This is a separate method, not an override, so plain setPositiveButton calls do not get the
	 * hidden dividers or the orange text from here.
	 */
	public void setColorPositiveButton(String positive,final DialogInterface.OnClickListener listener) {
		setPositiveButton(positive, listener);
		buttonDivider.setVisibility(View.GONE);
		barDivider.setVisibility(View.GONE);
		
		int strokeColor = Color.parseColor("#ED7020");
		positiveBt.setTextColor(strokeColor);
	}
	
	
}
