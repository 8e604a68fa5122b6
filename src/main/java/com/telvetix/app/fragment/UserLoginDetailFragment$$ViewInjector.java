/*
 * Binds the seven widgets of the login fragment. inject looks up each one by resource id in source
 * through the ButterKnife finder, casts it to the field's widget type and stores it on the target.
 * reset nulls the same seven fields, so a field added to one method needs adding to the other.
 */
package com.telvetix.app.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.telvetix.app.R;

public class UserLoginDetailFragment$$ViewInjector {
  public static void inject(Finder finder, final com.telvetix.app.fragment.UserLoginDetailFragment target, Object source) {
    // findRequiredView throws rather than returning null when the id is absent, and the quoted
    // text names the field in that error.
    View view = finder.findRequiredView(source, R.id.iv_clear_username, "field 'mIvClearUserName'");
    target.mIvClearUserName = view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUserName'");
    target.mEtUserName = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.iv_user_pwd, "field 'iv_user_pwd'");
    target.iv_user_pwd = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tv_forget_pwd'");
    target.tv_forget_pwd = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.iv_user_account, "field 'iv_user_account'");
    target.iv_user_account = (android.widget.ImageView) view;
  }

  /**
   * Drops every view reference set by inject, so the fragment holds no views from a destroyed
   * layout.
   */
  public static void reset(com.telvetix.app.fragment.UserLoginDetailFragment target) {
    target.mIvClearUserName = null;
    target.mBtnLogin = null;
    target.mEtUserName = null;
    target.iv_user_pwd = null;
    target.tv_forget_pwd = null;
    target.mEtPassword = null;
    target.iv_user_account = null;
  }
}
