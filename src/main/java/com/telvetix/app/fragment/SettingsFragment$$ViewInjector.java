/*
 * Binds the cache-size text view of a settings fragment to its field after inflation, and clears
 * that field again on reset.
 */
package com.telvetix.app.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telvetix.app.R;

// Generated code from Butter Knife. Do not modify!
public class SettingsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = (TextView) view;
  }

  /**
   * Drops the view reference so the fragment does not keep the old view.
   */
  public static void reset(SettingsFragment target) {
    target.mTvCacheSize = null;
  }
}
