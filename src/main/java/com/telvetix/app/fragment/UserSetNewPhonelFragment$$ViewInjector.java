/*
 * Binds the new-phone fragment's eight view fields: inject looks up each required view in the
 * source and stores it, and reset sets every one back to null so the fragment drops its view
 * references.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserSetNewPhonelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserSetNewPhonelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_phone_code, "field 'iv_phone_code'");
    target.iv_phone_code = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_determine, "field 'btn_determine'");
    target.btn_determine = (Button) view;
    view = finder.findRequiredView(source, R.id.tv_verification, "field 'tv_verification'");
    target.tv_verification = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'iv_clear_phone'");
    // iv_clear_phone and ll_set_phone are declared as plain View in the fragment, so they are
    // stored without a cast; the other six are cast to their widget types.
    target.iv_clear_phone = view;
    view = finder.findRequiredView(source, R.id.et_phone_code, "field 'et_phone_code'");
    target.et_phone_code = (EditText) view;
    view = finder.findRequiredView(source, R.id.ll_set_phone, "field 'll_set_phone'");
    target.ll_set_phone = view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'iv_phone'");
    target.iv_phone = (ImageView) view;
  }

  /**
   * Must mirror inject field for field: a field bound there but not cleared here would keep its
   * view after reset.
   */
  public static void reset(com.telvetix.app.fragment.UserSetNewPhonelFragment target) {
    target.iv_phone_code = null;
    target.btn_determine = null;
    target.tv_verification = null;
    target.iv_clear_phone = null;
    target.et_phone_code = null;
    target.ll_set_phone = null;
    target.et_phone = null;
    target.iv_phone = null;
  }
}
