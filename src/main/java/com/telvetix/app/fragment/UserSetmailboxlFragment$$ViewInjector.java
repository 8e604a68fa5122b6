/*
 * Binds each view field of UserSetmailboxlFragment to the view with the matching id found through
 * the finder in source, and can clear those fields again. inject and reset cover the same eight
 * fields, so a field added to one needs the same entry in the other.
 */
package com.telvetix.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserSetmailboxlFragment$$ViewInjector {
  /**
   * Each lookup is a required one, so a missing id fails at once with the quoted field name. Views
   * are cast to the field's declared widget type; the two fields typed as plain View get no cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserSetmailboxlFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_verification_code, "field 'iv_verification_code'");
    target.iv_verification_code = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_boxdetermine, "field 'btn_boxdetermine'");
    target.btn_boxdetermine = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.iv_clear_mailbox, "field 'iv_clear_mailbox'");
    target.iv_clear_mailbox = view;
    view = finder.findRequiredView(source, R.id.ll_set_mailbox, "field 'll_set_mailbox'");
    target.ll_set_mailbox = view;
    view = finder.findRequiredView(source, R.id.et_verification_code, "field 'et_verification_code'");
    target.et_verification_code = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.iv_mailbox, "field 'iv_mailbox'");
    target.iv_mailbox = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.et_mailbox, "field 'et_mailbox'");
    target.et_mailbox = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.tv_box_pwd, "field 'tv_box_pwd'");
    target.tv_box_pwd = (android.widget.TextView) view;
  }

  /**
   * Nulls every field that inject set, so the fragment no longer holds references to the old view
   * tree.
   */
  public static void reset(com.telvetix.app.fragment.UserSetmailboxlFragment target) {
    target.iv_verification_code = null;
    target.btn_boxdetermine = null;
    target.iv_clear_mailbox = null;
    target.ll_set_mailbox = null;
    target.et_verification_code = null;
    target.iv_mailbox = null;
    target.et_mailbox = null;
    target.tv_box_pwd = null;
  }
}
