/*
 * Shows two tabs that both host MeowRingFragment and differ only in the catalog value (0 or 1) in
 * their bundles. onCreate copies the game id, name and icon URL from the fragment arguments into
 * fields, and getBundle passes those fields on to each tab. The name falls back to a fixed title
 * when the argument lacks it.
 */
package com.telvetix.app.viewpagerfragment;

import android.os.Bundle;

import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.base.BaseViewPagerFragment;
import com.telvetix.app.fragment.MeowRingFragment;

public class GameMiaoViewPageFragment extends BaseViewPagerFragment {
	private String gameId = "";
	private String gameName = "";
	private String gameIcon = "";

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		String[] title = { "所有喵圈", "本地喵圈" };
		adapter.addTab(title[0], "news", MeowRingFragment.class,
				getBundle(0));
		adapter.addTab(title[1], "news",
				MeowRingFragment.class, getBundle(1));
	}

	/**
	 * newType goes in as BUNDLE_KEY_CATALOG; the other three values are whatever the fields hold
	 * when the tab is added.
	 */
	private Bundle getBundle(int newType) {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_CATALOG", newType);
		bundle.putString("BUNDLE_KEY_MID", gameId);
		bundle.putString("BUNDLE_KEY_GAME_NAME", gameName);
		bundle.putString("BUNDLE_KEY_GAME_ICON_URL", gameIcon);
		return bundle;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			gameId = args.getString("BUNDLE_KEY_MID");
			// Only the name has a default; a missing id or icon key makes getString return null,
			// which replaces the empty-string initial value.
			gameName = args.getString("BUNDLE_KEY_GAME_NAME", "喵圈详情");
			gameIcon = args.getString("BUNDLE_KEY_GAME_ICON_URL");
		}

	}

	/**
	 * The body is empty, so this pager sets no offscreen page limit of its own.
	 */
	@Override
	protected void setScreenPageLimit() {
	}
}
