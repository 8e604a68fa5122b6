/*
 * Binds the ten view fields of the password-change fragment to views found in a source through a
 * ButterKnife finder, and clears them again. inject looks up each id with findRequiredView and
 * casts the result to the field's widget type; reset sets every field back to null.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserSetPasswordlFragment$$ViewInjector {
  /**
   * Lookups run in a fixed order, and findRequiredView throws with the quoted field text when an
   * id is absent, so fields bound before the missing view stay set and later ones are left
   * untouched.
   */
  public static void inject(ButterKnife.Finder finder, final UserSetPasswordlFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_change_password, "field 'll_change_password'");
    // ll_change_password is a plain View and needs no cast; the other nine are cast, and a view of
    // another type in the layout would throw ClassCastException.
    target.ll_change_password = view;
    view = finder.findRequiredView(source, R.id.iv_user_account, "field 'iv_user_account'");
    target.iv_user_account = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_changepassword, "field 'btn_changepassword'");
    target.btn_changepassword = (Button) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_user_pwd, "field 'iv_user_pwd'");
    target.iv_user_pwd = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_neweye_password, "field 'iv_neweye_password'");
    target.iv_neweye_password = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_newpassword, "field 'et_newpassword'");
    target.et_newpassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_oldeye_password, "field 'iv_oldeye_password'");
    target.iv_oldeye_password = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_oldpassword, "field 'et_oldpassword'");
    target.et_oldpassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_user_check, "field 'iv_user_check'");
    target.iv_user_check = (ImageView) view;
  }

  /**
   * Clears exactly the ten fields inject fills, so a binding added to one method must be added to
   * the other.
   */
  public static void reset(UserSetPasswordlFragment target) {
    target.ll_change_password = null;
    target.iv_user_account = null;
    target.btn_changepassword = null;
    target.et_password = null;
    target.iv_user_pwd = null;
    target.iv_neweye_password = null;
    target.et_newpassword = null;
    target.iv_oldeye_password = null;
    target.et_oldpassword = null;
    target.iv_user_check = null;
  }
}
