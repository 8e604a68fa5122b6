/*
 * Hosts one fragment chosen at runtime. The launching intent carries a SimpleBackPage value and an
 * optional argument bundle; init looks up the page, sets its title, creates its fragment class by
 * reflection and puts the fragment into the container. UIHelper uses the same two extra keys when
 * it starts sub-pages.
 */
package com.telvetix.app.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telvetix.app.R;
import com.telvetix.app.base.BaseActivity;
import com.telvetix.app.bean.SimpleBackPage;

import java.lang.ref.WeakReference;

/**
 * 带返回的子页面：按intent里的页面值放入SimpleBackPage对应的fragment。
 */
public class SimpleBackActivity extends BaseActivity {

	public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	/**
	 * -1 until init runs; afterwards it holds the page value from the intent, or 0 when that extra
	 * is absent.
	 */
	public int mPageValue = -1;
	/**
	 * Weak, so this activity does not itself keep the fragment alive; the fragment manager owns
	 * it.
	 */
	protected WeakReference<Fragment> mFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_simple_fragment;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		mPageValue = getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0);
		Bundle args = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
		SimpleBackPage page = SimpleBackPage.getPageByValue(mPageValue);
		setActionBarTitle(page.getTitle());

		Fragment fragment;
		try {
			// The page's class needs a public no-argument constructor; any failure becomes an
			// IllegalArgumentException naming the page value.
			fragment = (Fragment) page.getClz().newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(
					"generate fragment error. by value:" + mPageValue, e);
		}
		if (args != null) {
			fragment.setArguments(args);
		}
		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.replace(R.id.container, fragment);
		// Allowing state loss lets the commit go through even after state was saved, at the cost
		// of that change being lost on restore.
		trans.commitAllowingStateLoss();
		mFragment = new WeakReference<Fragment>(fragment);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}
}
