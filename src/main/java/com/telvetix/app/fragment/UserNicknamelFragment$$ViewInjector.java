/*
 * Binds the nickname fragment's two view fields: inject looks up each required view in the given
 * source and stores it cast to its widget type, and reset sets both fields back to null.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserNicknamelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserNicknamelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_nickname, "field 'll_nickname'");
    target.ll_nickname = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = (TextView) view;
  }

  public static void reset(com.telvetix.app.fragment.UserNicknamelFragment target) {
    target.ll_nickname = null;
    target.tv_user_name = null;
  }
}
