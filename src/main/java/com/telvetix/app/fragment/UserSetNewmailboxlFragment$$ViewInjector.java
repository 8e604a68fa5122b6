/*
 * Binds the fragment's eight view fields to the views with matching ids in the given source, and
 * clears them again. inject looks up each id through the finder, which reports the quoted field
 * name if the view is missing, then casts it to the field's type. ll_set_mailbox and
 * iv_clear_mailbox are kept as plain View with no cast.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class UserSetNewmailboxlFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telvetix.app.fragment.UserSetNewmailboxlFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btn_boxdetermine, "field 'btn_boxdetermine'");
        target.btn_boxdetermine = (Button) view;
        view = finder.findRequiredView(source, R.id.et_verification_code, "field 'et_verification_code'");
        target.et_verification_code = (EditText) view;
        view = finder.findRequiredView(source, R.id.ll_set_mailbox, "field 'll_set_mailbox'");
        target.ll_set_mailbox = view;
        view = finder.findRequiredView(source, R.id.iv_mailbox, "field 'iv_mailbox'");
        target.iv_mailbox = (ImageView) view;
        view = finder.findRequiredView(source, R.id.iv_clear_mailbox, "field 'iv_clear_mailbox'");
        target.iv_clear_mailbox = view;
        view = finder.findRequiredView(source, R.id.iv_verification_code, "field 'iv_verification_code'");
        target.iv_verification_code = (ImageView) view;
        view = finder.findRequiredView(source, R.id.tv_box_pwd, "field 'tv_box_pwd'");
        target.tv_box_pwd = (TextView) view;
        view = finder.findRequiredView(source, R.id.et_mailbox, "field 'et_mailbox'");
        target.et_mailbox = (EditText) view;
    }

    /**
     * Sets every field that inject assigned back to null, so the fragment no longer holds its
     * views once they are torn down.
     */
    public static void reset(com.telvetix.app.fragment.UserSetNewmailboxlFragment target) {
        target.btn_boxdetermine = null;
        target.et_verification_code = null;
        target.ll_set_mailbox = null;
        target.iv_mailbox = null;
        target.iv_clear_mailbox = null;
        target.iv_verification_code = null;
        target.tv_box_pwd = null;
        target.et_mailbox = null;
    }
}
