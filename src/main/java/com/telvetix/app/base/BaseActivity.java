/*
 * Base for the app's FragmentActivity screens. Subclasses supply a layout id and may override the
 * hooks, while this class sets the action bar title and up button, maps the home item to back
 * navigation, and owns one reusable wait dialog for DialogControl.
 */
package com.telvetix.app.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;
import android.view.View;

import com.telvetix.app.R;
import com.telvetix.app.interf.BaseViewInterface;
import com.telvetix.app.ui.dialog.DialogControl;
import com.telvetix.app.ui.dialog.WaitDialog;

/**
 * Activity基类。onCreate的顺序：setContentView(getLayoutId()) → action bar → init → initView → initData。
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener, BaseViewInterface, DialogControl {

	private WaitDialog mWaitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// A subclass that returns false sets up the action bar itself.
		if (hasActionBar()) {
			initActionBar(getActionBar());
		}
		init(savedInstanceState);
		initView();
		initData();
	}

	protected abstract int getLayoutId();

	protected boolean hasActionBar() {
		return true;
	}

	protected boolean hasBackButton() {
		return false;
	}

	/**
	 * 0 keeps the activity label.
	 */
	protected int getActionBarTitle() {
		return 0;
	}

	protected void init(Bundle savedInstanceState) {
	}

	private void initActionBar(ActionBar actionBar) {
		// getActionBar can return null, for example under a theme without an action bar, and then
		// setup is skipped.
		if (actionBar == null)
			return;
		actionBar.setDisplayHomeAsUpEnabled(hasBackButton());
		actionBar.setHomeButtonEnabled(hasBackButton());
		setActionBarTitle(getActionBarTitle());
	}

	public void setActionBarTitle(int resId) {
		// Subclasses can also call this later; it does nothing when there is no action bar.
		if (resId != 0 && getActionBar() != null) {
			getActionBar().setTitle(resId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home is handled only when the back button is shown; otherwise the item goes to the
		// default handling.
		if (item.getItemId() == android.R.id.home && hasBackButton()) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.base_loading);
	}

	@Override
	public WaitDialog showWaitDialog(int resid) {
		return showWaitDialog(getString(resid));
	}

	@Override
	public WaitDialog showWaitDialog(String text) {
		// Returns null while the activity is finishing, so callers must check the result before
		// using it.
		if (isFinishing())
			return null;
		// One dialog per activity is reused, and a second call only changes its text.
		if (mWaitDialog == null) {
			mWaitDialog = new WaitDialog(this);
		}
		mWaitDialog.setMessage(text);
		mWaitDialog.show();
		return mWaitDialog;
	}

	@Override
	public void hideWaitDialog() {
		if (mWaitDialog != null && mWaitDialog.isShowing()) {
			mWaitDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity goes away, so it is not left on a destroyed
		// window.
		hideWaitDialog();
		super.onDestroy();
	}
}
