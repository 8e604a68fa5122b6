/*
 * Builds a home screen from one combined response: sendRequestData asks GameCatApi for it,
 * parseList unwraps the ApiBean envelope into a TopList, and executeOnLoadDataSuccess sends each
 * entity, by its runtime type, to the banner pager or one of four grids. The banner advances
 * itself through a delayed runnable that keeps reposting itself on rootView, started from
 * initView. The fields mIsUserTouched and mIsStopScroll are shared by the touch listener, the
 * loading code and that loop. initView must have looked up the views before data arrives, and
 * onCreateView must have stored rootView before startBannerScroll posts through it.
 */
package com.telvetix.app.viewpagerfragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.ActionGridAdapter;
import com.telvetix.app.adapter.GameTopGridAdapter;
import com.telvetix.app.adapter.GridAdapter;
import com.telvetix.app.adapter.ServiceGridAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListTopViewFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.bean.VideoItem;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.DisplayUtil;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ActionItemList;
import com.telvetix.test.ApiBean;
import com.telvetix.test.BannerItem;
import com.telvetix.test.BannerList;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;
import com.telvetix.test.GameServiceItem;
import com.telvetix.test.GameServiceItemList;
import com.telvetix.test.TopList;
import com.telvetix.test.VideoList;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 头标题滚动图，在这加了自动滚动
 */
public class TopsViewPagerFragment extends BaseListTopViewFragment<Entity> {

	/**
	 * One image loader for the fragment, used for every banner ImageView built on each load.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap(0f, DefaultKJBitmap.DrawableType.FULL);

	private TextView tv_image_banner_title;
	private TextView tv_image_banner_tag;
	LinearLayout ll_point_group;
	/** 轮播 **/
	private ViewPager mViewPager;
	/** 是否由用户触发 banner滚动 **/
	private boolean mIsUserTouched = false;
	/**
	 * True means no scroll loop should run; it starts true so the first startBannerScroll takes
	 * the branch that starts the loop, and onDestroy sets it back.
	 */
	private boolean mIsStopScroll = true;

	private GridView bangumiGridView;
	private GridView gv_game_top, gv_action_top;
	GridView gv_service_top;
	private ICallbackResult stopScrollCallback;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the inflated root's layout_ attributes are not applied against the
		// container.
		View view = inflater.inflate(R.layout.fragment_tops, null);
		// Kept because autoBannerScroll posts its runnables through this view.
		rootView = view;
		return view;
	}

	private View.OnClickListener mBankumiViewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onClick(View v) {
		// Each of the four header rows registered in initView opens its own back-navigable page;
		// clicks from any other id do nothing.
		switch (v.getId()) {
		case R.id.rl_game_top:// 游戏排行
			UIHelper.showCustomActionBarBack(this.getActivity(),
					SimpleBackPage.GAME);
			break;
		case R.id.rl_event_top:// 活动
			UIHelper.showCustomActionBarBack(this.getActivity(),
					SimpleBackPage.GAME_EVENT);
			break;

		case R.id.rl_service_top:// 开服
			UIHelper.showCustomActionBarBack(this.getActivity(),
					SimpleBackPage.NEW_SERVICE_OPEN);
			break;
		case R.id.rl_game_video_top:// 视频
			UIHelper.showCustomActionBarBack(this.getActivity(),
					SimpleBackPage.GAME_VIDEOS);
			break;
		default:
			break;
		}
	}

	@Override
	public void initView(View view) {
		// Any of the ids looked up below that is absent from the layout makes the following call
		// throw a NullPointerException.
		super.initView(view);
		ll_point_group = (LinearLayout) view.findViewById(R.id.ll_point_group);
		View rl_event_top = view.findViewById(R.id.rl_event_top);
		rl_event_top.setOnClickListener(this);
		View rl_game_top = view.findViewById(R.id.rl_game_top);
		rl_game_top.setOnClickListener(this);
		View rl_service_top = view.findViewById(R.id.rl_service_top);
		rl_service_top.setOnClickListener(this);
		View rl_game_video_top = view.findViewById(R.id.rl_game_video_top);
		rl_game_video_top.setOnClickListener(this);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_banner);
		// 用户触摸 mViewPager 时暂停自动滚动
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mIsUserTouched = true;
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					mIsUserTouched = false;
					break;

				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works while
				// the flag pauses auto-advance.
				return false;
			}
		});

		tv_image_banner_title = (TextView) view
				.findViewById(R.id.tv_image_banner_title);
		tv_image_banner_tag = (TextView) view
				.findViewById(R.id.tv_image_banner_type);
		// The tag label's background is built from this stroke color by CustomDrawable.
		int strokeColor = Color.parseColor("#ED7020");
		GradientDrawable background = CustomDrawable
				.getDrawable(strokeColor);

		tv_image_banner_tag.setBackground(background);
		bangumiGridView = (GridView) view.findViewById(R.id.BangumiGridView);
		gv_game_top = (GridView) view.findViewById(R.id.gv_game_top);
		gv_action_top = (GridView) view.findViewById(R.id.gv_action_top);
		gv_service_top = (GridView) view.findViewById(R.id.gv_service_top);
		// 开启banner滚动
		startBannerScroll();
	}

	@Override
	public void initData() {
	}

	// 列表数据加载成功
	@Override
	protected void executeOnLoadDataSuccess(List<Entity> data) {
		// Entities of any other type are skipped; the base class gets the full list only after
		// every grid and the banner are set.
		for (Entity entity : data) {
			if (entity instanceof BannerList) {
				BannerList bannerlist = (BannerList) entity;
				List<BannerItem> itemList = bannerlist.getBannerlist();
				// An empty banner list leaves the previous pages and dots as they were.
				if (itemList.size() != 0) {
					List<ImageView> imageViews = new ArrayList<ImageView>();
					// The dots are 5dp squares, but leftMargin below is 5 raw pixels, not
					// converted from dp.
					int munit = DisplayUtil.dip2px(getActivity(), 5); // 获得测量单位
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(munit, munit);
					params.leftMargin = 5;

					// Clearing old dots keeps dot i matched to page i after a reload.
					ll_point_group.removeAllViews();
					// One page view and one dot per item, in the same order;
					// HomePageADChangeListener relies on the three lists staying index-aligned.
					for (BannerItem mitem : itemList) {
						ImageView imageView = new ImageView(getActivity());
						kjb.display(imageView, mitem.getImgUrl());

						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageViews.add(imageView);

						View view = new View(getActivity());
						view.setBackgroundResource(R.drawable.point_banner_selector);

						// All dots start disabled; only the current page's dot is enabled, and
						// point_banner_selector supplies the look for each state.
						view.setEnabled(false);
						view.setLayoutParams(params);
						ll_point_group.addView(view);
					}

					// 设置适配器期间暂停自动滚动
					mIsUserTouched = true;
					mViewPager
							.setAdapter(new HomePageADAdapter(itemList,
									imageViews));
					mViewPager
							.setOnPageChangeListener(new HomePageADChangeListener(
									itemList, imageViews));
					// Only the title is set here; the tag text is first filled when a page is
					// selected.
					tv_image_banner_title.setText(itemList.get(0).getTitle());
					// The modulo keeps the index inside the dot range: if the pager still reports
					// item 4 and three banners arrived, dot 1 is lit.
					int cur_page = mViewPager.getCurrentItem()
							% imageViews.size();
					ll_point_group.getChildAt(cur_page).setEnabled(true);
					mIsUserTouched = false;
				}
			} else if (entity instanceof VideoList) {
				VideoList list = (VideoList) entity;
				List<VideoItem> videoItemList = list.getList();
				GridAdapter bangumiAdapter = new GridAdapter(getActivity(),
						videoItemList);
				bangumiGridView.setAdapter(bangumiAdapter);
			} else if (entity instanceof GameItemList) {
				GameItemList list = (GameItemList) entity;
				List<GameItem> gameItemList = list.getList();
				// With no games the grid gets width 0 and zero columns.
				int icount = gameItemList.size();
				int columnWidth = DisplayUtil.dip2px(getActivity(), 80);// 图片宽度80dp
				int horizontalSpacing = DisplayUtil.dip2px(getActivity(), 4);// 间距4dp
				int verticalSpacing = DisplayUtil.dip2px(getActivity(), 10);
				// All games go in a single row of icount columns. The width is (80dp + 10dp) per
				// game.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						(columnWidth + verticalSpacing) * icount,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Example: if dip2px returns 160 and 20, six games make the grid (160 + 20) * 6 =
				// 1080 px wide.
				gv_game_top.setLayoutParams(params);

				gv_game_top.setColumnWidth(columnWidth);
				gv_game_top.setHorizontalSpacing(horizontalSpacing);
				gv_game_top.setNumColumns(icount);
				GameTopGridAdapter gameTopAdapter = new GameTopGridAdapter(
						getActivity(), gameItemList);
				gv_game_top.setAdapter(gameTopAdapter);
			} else if (entity instanceof ActionItemList) {
				ActionItemList list = (ActionItemList) entity;
				List<ActionItem> actionItemList = list.getList();
				ActionGridAdapter actionAdapter = new ActionGridAdapter(
						getActivity(), actionItemList);

				gv_action_top.setAdapter(actionAdapter);
			} else if (entity instanceof GameServiceItemList) {
				GameServiceItemList list = (GameServiceItemList) entity;
				List<GameServiceItem> serviceItemList = list.getList();
				ServiceGridAdapter serviceAdapter = new ServiceGridAdapter(
						getActivity(), serviceItemList);
				gv_service_top.setAdapter(serviceAdapter);
			}

		}
		super.executeOnLoadDataSuccess(data);
	}

	/**
	 * If a loop is already running, this only stores a callback that would restart scrolling with
	 * a 5 s delay and then clear itself; otherwise it marks scrolling on, jumps to page 0 and
	 * starts the 5 s loop.
	 */
	private void startBannerScroll() {
		// 第一呼叫自动滚动初始化
		if (!mIsStopScroll) {
			stopScrollCallback = new ICallbackResult() {
				@Override
				public void OnBackResult(Object result) {
					mIsStopScroll = false;
					autoBannerScroll(5, null);
					stopScrollCallback = null;
				}
			};
		} else {
			mIsStopScroll = false;
			mViewPager.setCurrentItem(0);
			autoBannerScroll(5, null);
		}
	}

	// 每隔几秒进行自动滚动
	private void autoBannerScroll(final int delaySeconds,
			final ICallbackResult callback) {
		// The posted runnables capture this local final copy of the pager.
		final ViewPager mViewPager = this.mViewPager;
		// Each run posts the next one delaySeconds * 1000 ms later, so the loop lasts until
		// mIsStopScroll is true; then the callback, if any, runs once and nothing more is posted.
		// While mIsUserTouched is true, or no banner has been loaded (the pager has no adapter), the
		// page is not advanced, but the loop keeps rescheduling. onDestroy sets mIsStopScroll.
		rootView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mIsStopScroll) {

					if (callback != null)
						callback.OnBackResult(null);
				} else {

					if (!mIsUserTouched && mViewPager.getAdapter() != null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Wraps to the first page: with 3 pages at item 2, newindex
								// becomes 3, which is not below 3, so it is reset to 0.
								int newindex = mViewPager.getCurrentItem() + 1;
								if (newindex >= mViewPager.getAdapter().getCount()) {
									newindex = 0;
								}
								mViewPager.setCurrentItem(newindex);
							}
						});
					}
					// The reschedule passes null, so a callback given to the first call fires only
					// if the stop flag is seen on that very first tick.
					autoBannerScroll(delaySeconds, null);
				}
			}
		}, delaySeconds * 1000);
	}

	/**
	 * Pages are the prebuilt ImageViews; a page's object is the view itself, and tapping one opens
	 * its item's jump URL in a browser.
	 */
	private class HomePageADAdapter extends PagerAdapter {
		private List<ImageView> imageViews = null;
		private List<BannerItem> itemList = null;

		public HomePageADAdapter(List<BannerItem> itemList,
				List<ImageView> imageViews) {
			this.itemList = itemList;
			this.imageViews = imageViews;
		}

		public Object instantiateItem(ViewGroup container,
				final int position) {
			// A view can have only one parent, so it works only because destroyItem removes the
			// same view before it is added again.
			ImageView mView = imageViews.get(position);
			container.addView(mView);
			mView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String url = itemList.get(position).getJumpUrl();
					UIHelper.openBrowser(getActivity(), url);
				}
			});
			return mView;
		}

		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		public int getCount() {
			// The page count follows the ImageView list, which has one entry per banner item.
			return this.imageViews.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the view it added.
			return view == object;
		}
	}

	// 轮播 触发监听器
	private class HomePageADChangeListener implements ViewPager.OnPageChangeListener {
		private List<ImageView> imageViews = null;
		private List<BannerItem> itemList = null;

		public HomePageADChangeListener(List<BannerItem> itemList,
				List<ImageView> imageViews) {
			this.itemList = itemList;
			this.imageViews = imageViews;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * Shows the selected item's title and tag, then turns every dot off and lights only the
		 * one at the new position.
		 */
		public void onPageSelected(int position) {
			int newPositon = position;
			int oldPosition;
			if (newPositon == 0)
				oldPosition = this.imageViews.size() - 1;
			else
				oldPosition = newPositon - 1;

			tv_image_banner_title.setText(itemList.get(newPositon).getTitle());
			tv_image_banner_tag.setText(itemList.get(newPositon).getTag());
			this.unEnableAllPositon();
			ll_point_group.getChildAt(newPositon).setEnabled(true);
		}

		private void unEnableAllPositon() {
			// Walks imageViews.size() dots, which matches the dot count because both were built in
			// the same loop.
			for (int i = 0; i < imageViews.size(); i++) {
				ll_point_group.getChildAt(i).setEnabled(false);
			}
		}
	}

	/**
	 * The data field is itself a JSON string, parsed a second time into TopList; on a failing code
	 * the message is shown as a toast and an empty TopList is returned, while parse errors
	 * propagate to the caller.
	 */
	protected TopList parseList(InputStream is) throws Exception {
		String mjson = JsonUtil.ConvertStream2Json(is);
		TopList list = new TopList();
		ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
		String sateCode = mApiBean.getCode();
		if (ApiBean.checkOK(sateCode)) {
			String mdata = mApiBean.getData();
			list = JSON.parseObject(mdata, TopList.class);
		} else {
			AppContext.showToast(mApiBean.getMessage());
		}
		return list;
	}

	@Override
	protected void sendRequestData() {
		// The response is delivered to the base class's mHandler, which in turn leads to parseList
		// and executeOnLoadDataSuccess.
		GameCatApi.web_siteHome(mHandler);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// 停止轮播：下一次运行看到标记就不再发送，也不再碰已离开的Activity
		mIsStopScroll = true;
		super.onDestroy();
	}

	@Override
	protected ListBaseAdapter<Entity> getListAdapter() {
		// A plain list adapter; the visible content is drawn by the grids and pager, not by this
		// adapter.
		return new ListBaseAdapter<Entity>();
	}

	@Override
	protected String getCacheKeyPrefix() {
		// Fixed prefix, so every instance of this fragment shares the same cache key prefix.
		return "cachekey";
	}

	@Override
	protected ListEntity<Entity> readList(Serializable seri) {
		// Unchecked cast; a cached object of another type throws ClassCastException here.
		return ((ListEntity<Entity>) seri);
	}
}
