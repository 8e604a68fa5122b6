/*
 * Binds the eight view fields of the phone-setting fragment to views found in a source through a
 * ButterKnife finder, and clears them again. inject uses findRequiredView, which throws with the
 * quoted field text when an id is absent, and casts to each field's type; reset nulls the same
 * fields.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserSetPhonelFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserSetPhonelFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_verification, "field 'tv_verification'");
    target.tv_verification = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_phone_code, "field 'iv_phone_code'");
    target.iv_phone_code = (ImageView) view;
    view = finder.findRequiredView(source, R.id.et_phone, "field 'et_phone'");
    target.et_phone = (EditText) view;
    view = finder.findRequiredView(source, R.id.iv_clear_phone, "field 'iv_clear_phone'");
    // iv_clear_phone and ll_set_phone are plain View fields, so they are assigned without a cast,
    // unlike the other six.
    target.iv_clear_phone = view;
    view = finder.findRequiredView(source, R.id.ll_set_phone, "field 'll_set_phone'");
    target.ll_set_phone = view;
    view = finder.findRequiredView(source, R.id.iv_phone, "field 'iv_phone'");
    target.iv_phone = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_determine, "field 'btn_determine'");
    target.btn_determine = (Button) view;
    view = finder.findRequiredView(source, R.id.et_phone_code, "field 'et_phone_code'");
    target.et_phone_code = (EditText) view;
  }

  /**
   * Clears exactly the eight fields inject fills; keep both methods in step when a binding
   * changes.
   */
  public static void reset(UserSetPhonelFragment target) {
    target.tv_verification = null;
    target.iv_phone_code = null;
    target.et_phone = null;
    target.iv_clear_phone = null;
    target.ll_set_phone = null;
    target.iv_phone = null;
    target.btn_determine = null;
    target.et_phone_code = null;
  }
}
