/*
 * Copies six row views of the user detail layout onto the matching fields of a
 * UserInfoDetailFragment, and clears them again. inject needs the inflated layout as its source,
 * since every lookup goes through findRequiredView, and reset nulls exactly the same six fields.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserInfoDetailFragment$$ViewInjector {
  /**
   * Each lookup fails with an error naming the quoted field when its id is absent, so a layout
   * that lacks any one of these rows cannot be bound.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_secure_mailbox, "field 'rl_secure_mailbox'");
    target.rl_secure_mailbox = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_user_sex, "field 'rl_user_sex'");
    target.rl_user_sex = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_date_of_birth, "field 'rl_date_of_birth'");
    target.rl_date_of_birth = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_nickname, "field 'rl_nickname'");
    target.rl_nickname = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_secure_mobile_phone, "field 'rl_secure_mobile_phone'");
    target.rl_secure_mobile_phone = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.rl_change_password, "field 'rl_change_password'");
    target.rl_change_password = (RelativeLayout) view;
  }

  public static void reset(UserInfoDetailFragment target) {
    target.rl_secure_mailbox = null;
    target.rl_user_sex = null;
    target.rl_date_of_birth = null;
    target.rl_nickname = null;
    target.rl_secure_mobile_phone = null;
    target.rl_change_password = null;
  }
}
