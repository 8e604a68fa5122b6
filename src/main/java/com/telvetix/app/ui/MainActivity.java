/*
 * Hosts three bottom tabs and a side drawer. initView builds one indicator per TAB_CLASSES entry
 * and registers the notice receiver, and initData and onNewIntent choose a tab from the
 * BUNDLE_KEY_TAB extra. Each tab fragment is tagged with its class name, which setCurrentTab and
 * the reselect handler both use to find it. The receiver keeps the latest Notice in the static
 * mNotice until onDestroy unregisters it.
 */
package com.telvetix.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.BaseActivity;
import com.telvetix.app.bean.Notice;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.fragment.MyFragment;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.viewpagerfragment.TopMiaoCircle;
import com.telvetix.app.viewpagerfragment.TopsViewPagerFragment;

/**
 * 主界面：首页、喵圈、我的三个tab，侧边栏
 */
public class MainActivity extends BaseActivity {

	public static final String BUNDLE_KEY_TAB = "BUNDLE_KEY_TAB";

	/**
	 * Static, so it outlives this activity; it stays null until a notice broadcast that carries a
	 * Notice arrives.
	 */
	public static Notice mNotice;

	/**
	 * TAB_TITLES and TAB_CLASSES are parallel arrays: index i gives both the label and the
	 * fragment of tab i, so they must keep the same length and order.
	 */
	private static final int[] TAB_TITLES = { R.string.main_tab_home,
			R.string.main_tab_miao, R.string.main_tab_me };
	private static final Class<?>[] TAB_CLASSES = { TopsViewPagerFragment.class,
			TopMiaoCircle.class, MyFragment.class };

	private ViewGroup mTabs;
	/**
	 * -1 means no tab has been shown yet; selectTab relies on this to open tab 0 only when the
	 * activity first starts.
	 */
	private int mCurrentTab = -1;
	private DrawerLayout mDrawerLayout;

	private final BroadcastReceiver mNoticeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Notice notice = (Notice) intent.getSerializableExtra("notice");
			// A broadcast without a Notice extra leaves the previous value in place.
			if (notice != null)
				mNotice = notice;
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected boolean hasBackButton() {
		return false;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.app_name;
	}

	@Override
	public void initView() {
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mTabs = (ViewGroup) findViewById(R.id.ll_tabs);
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			TextView indicator = (TextView) LayoutInflater.from(this).inflate(
					R.layout.tab_indicator, mTabs, false);
			indicator.setText(TAB_TITLES[i]);
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already current does not switch. Instead the tab's
					// fragment is looked up by its class-name tag and told to reselect, if it
					// implements OnTabReselectListener.
					if (mCurrentTab == index) {
						Fragment fragment = getSupportFragmentManager()
								.findFragmentByTag(TAB_CLASSES[index].getName());
						if (fragment instanceof OnTabReselectListener)
							((OnTabReselectListener) fragment).onTabReselect();
					} else {
						setCurrentTab(index);
					}
				}
			});
			mTabs.addView(indicator);
		}
		if (getActionBar() != null)
			getActionBar().setDisplayHomeAsUpEnabled(true);
		// Registered here and unregistered in onDestroy, so these two calls must stay paired.
		registerReceiver(mNoticeReceiver, new IntentFilter(UIHelper.ACTION_NOTICE));
	}

	/**
	 * 切换tab：已加过的Fragment只显示，不重建
	 */
	public void setCurrentTab(int index) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction trans = fm.beginTransaction();
		for (int i = 0; i < TAB_CLASSES.length; i++) {
			Fragment fragment = fm.findFragmentByTag(TAB_CLASSES[i].getName());
			if (i == index) {
				if (fragment == null)
					trans.add(R.id.realtabcontent, Fragment.instantiate(this,
							TAB_CLASSES[i].getName()), TAB_CLASSES[i].getName());
				else
					trans.show(fragment);
			} else if (fragment != null) {
				trans.hide(fragment);
			}
			// Assumes indicator i is child i of mTabs, which holds because initView adds the
			// indicators in TAB_CLASSES order.
			mTabs.getChildAt(i).setSelected(i == index);
		}
		// commitAllowingStateLoss lets a switch from onNewIntent go through even after state has
		// been saved, at the cost of losing that switch if the activity is then recreated.
		trans.commitAllowingStateLoss();
		mCurrentTab = index;
	}

	@Override
	public void initData() {
		selectTab(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent calls return the new intent's extras.
		setIntent(intent);
		selectTab(intent);
	}

	private void selectTab(Intent intent) {
		// For example, an extra of 2 opens the third tab. A missing or out-of-range extra, such as
		// 5, keeps the current tab, or opens tab 0 if no tab is shown yet.
		int tab = intent.getIntExtra(BUNDLE_KEY_TAB, -1);
		if (tab >= 0 && tab < TAB_CLASSES.length)
			setCurrentTab(tab);
		else if (mCurrentTab < 0)
			setCurrentTab(0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, R.id.main_menu_notice, Menu.NONE, R.string.main_menu_notice)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.main_menu_notice) {
			UIHelper.showCustomActionBarBack(this, SimpleBackPage.NOTICE);
			return true;
		}
		if (item.getItemId() == android.R.id.home) {
			// The home button toggles the drawer at the start edge instead of navigating up.
			if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
				mDrawerLayout.closeDrawer(GravityCompat.START);
			else
				mDrawerLayout.openDrawer(GravityCompat.START);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNoticeReceiver);
		super.onDestroy();
	}
}
