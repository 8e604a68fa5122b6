/*
 * Contract for components that show a WaitDialog and hide it again; the dialog's text can be left
 * out, given as a string resource id, or given as a literal string.
 */
package com.telvetix.app.ui.dialog;

public interface DialogControl {
	public WaitDialog showWaitDialog();

	public WaitDialog showWaitDialog(int resid);

	public WaitDialog showWaitDialog(String text);

	public void hideWaitDialog();

}
