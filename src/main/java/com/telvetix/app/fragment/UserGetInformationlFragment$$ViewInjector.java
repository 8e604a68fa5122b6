/*
 * Binds the four view fields of UserGetInformationlFragment to views looked up by id in a source,
 * and reset sets the same fields back to null so the fragment stops holding those views.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserGetInformationlFragment$$ViewInjector {
  /**
   * Each findRequiredView call fetches one id from source; the quoted field name is used only in
   * the error ButterKnife raises if that id is missing, and the view is then cast to the field's
   * declared type.
   */
  public static void inject(ButterKnife.Finder finder, final UserGetInformationlFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.ll_nickname, "field 'll_nickname'");
    target.ll_nickname = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bu_account_information, "field 'bu_account_information'");
    target.bu_account_information = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_text, "field 'tv_text'");
    target.tv_text = (TextView) view;
  }

  /**
   * Clears exactly the four fields that inject assigns.
   */
  public static void reset(UserGetInformationlFragment target) {
    target.tv_user_name = null;
    target.ll_nickname = null;
    target.bu_account_information = null;
    target.tv_text = null;
  }
}
