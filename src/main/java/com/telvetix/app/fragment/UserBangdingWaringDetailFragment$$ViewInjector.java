/*
 * Binds the warning-detail fragment's unbind button and three text views from the layout into its
 * fields, and clears them again. inject looks up each view by id through ButterKnife's finder,
 * which reports the quoted field name when a required view is absent. reset nulls the same four
 * fields so the fragment drops its view references.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

// Generated code from Butter Knife. Do not modify!
public class UserBangdingWaringDetailFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserBangdingWaringDetailFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_un_bangding, "field 'btn_un_bangding'");
    target.btn_un_bangding = view;
    target.tv_safemobile = (TextView)finder.findRequiredView(source, R.id.tv_safemobile, "field 'tv_safemobile'");
    target.tv_account = (TextView)finder.findRequiredView(source, R.id.tv_account, "field 'tv_account'");
    target.tv_waring_context = (TextView)finder.findRequiredView(source, R.id.tv_waring_context, "field 'tv_waring_context'");
  }

  public static void reset(com.telvetix.app.fragment.UserBangdingWaringDetailFragment target) {
    target.btn_un_bangding = null;
    target.tv_safemobile = null;
    target.tv_account = null;
    target.tv_waring_context = null;
  }
}
