/*
 * Binds the seven feedback-screen widgets declared on FeedBackFragment to views found in a source
 * object, and clears them again. inject resolves each required id through the ButterKnife finder
 * and casts the result to the field's widget type. The quoted description names the field in the
 * error the finder raises when that id is missing. reset sets every bound field back to null, so
 * the fragment keeps no view references after its views are gone.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class FeedBackFragment$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final FeedBackFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sp_phone, "field 'sp_phone'");
        target.sp_phone = (Spinner) view;
        view = finder.findRequiredView(source, R.id.sp_type, "field 'sp_type'");
        target.sp_type = (Spinner) view;
        view = finder.findRequiredView(source, R.id.iv_sp_phone, "field 'iv_sp_phone'");
        target.iv_sp_phone = (ImageView) view;
        view = finder.findRequiredView(source, R.id.et_phone, "field 'mEtPhone'");
        target.mEtPhone = (EditText) view;
        view = finder.findRequiredView(source, R.id.iv_type_pacage, "field 'iv_type_pacage'");
        target.iv_type_pacage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_determine, "field 'bDetermine'");
        target.bDetermine = (Button) view;
        view = finder.findRequiredView(source, R.id.et_feedback, "field 'mEtContent'");
        target.mEtContent = (EditText) view;
    }

    public static void reset(FeedBackFragment target) {
        target.sp_phone = null;
        target.sp_type = null;
        target.iv_sp_phone = null;
        target.mEtPhone = null;
        target.iv_type_pacage = null;
        target.bDetermine = null;
        target.mEtContent = null;
    }

}
