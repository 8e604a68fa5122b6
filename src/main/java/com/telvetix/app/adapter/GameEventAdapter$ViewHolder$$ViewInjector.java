/*
 * Binds the four views of a GameEventAdapter.ViewHolder from a source by resource id and casts
 * them into its fields, and reset clears those fields again. ButterKnife's finder requires each
 * view, so a layout missing any of these ids fails at injection instead of leaving a null field.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

public class GameEventAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final GameEventAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_event_title, "field 'title'");
    target.title = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_event_img, "field 'img'");
    target.img = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_event_status, "field 'status'");
    target.status = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tv_date'");
    target.tv_date = (TextView) view;
  }

  public static void reset(GameEventAdapter.ViewHolder target) {
    target.title = null;
    target.img = null;
    target.status = null;
    target.tv_date = null;
  }
}
