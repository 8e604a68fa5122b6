/*
 * Binds the forgot-password fragment's code button, username and password fields, their icons, the
 * submit button and the check-code field from the layout, and clears them again. Each lookup goes
 * through ButterKnife's finder, which reports the quoted field name when a required view is
 * absent. The casts throw at runtime if a view has another type.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

// Generated code from Butter Knife. Do not modify!
public class UserForgotPwdDetailFragment$$ViewInjector {
  /**
   * iv_eye_password and tv_deal are not assigned here; the fragment finds them only in its own
   * initViews.
   */
  public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserForgotPwdDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_forget_pwd, "field 'tv_forget_pwd'");
    target.tv_forget_pwd = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_clear_username, "field 'mIvClearUserName'");
    target.mIvClearUserName = view;
    target.iv_user_account = (ImageView)finder.findRequiredView(source, R.id.iv_user_account, "field 'iv_user_account'");
    view = finder.findRequiredView(source, R.id.et_username, "field 'mEtUserName'");
    target.mEtUserName = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    target.mBtnLogin = (Button) view;
    view = finder.findRequiredView(source, R.id.et_checkcode, "field 'et_checkcode'");
    target.et_checkcode = (TextView) view;
    target.iv_user_pwd = (ImageView)finder.findRequiredView(source, R.id.iv_user_pwd, "field 'iv_user_pwd'");
    view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
    target.mEtPassword = (EditText) view;
  }

  /**
   * Nulls all eight fields that inject assigns, and no others.
   */
  public static void reset(com.telvetix.app.fragment.UserForgotPwdDetailFragment target) {
    target.tv_forget_pwd = null;
    target.mIvClearUserName = null;
    target.iv_user_account = null;
    target.mEtUserName = null;
    target.mBtnLogin = null;
    target.et_checkcode = null;
    target.iv_user_pwd = null;
    target.mEtPassword = null;
  }
}
