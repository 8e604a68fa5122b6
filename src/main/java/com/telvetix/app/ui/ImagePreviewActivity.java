/*
 * Shows full-size images in a swipeable pager. showImagePrivew packs a start index and a URL array
 * into an intent, and onCreate reads them back. ImagePagerAdapter then creates one ImageView per
 * page, fills it through KJBitmap, and removes it when the pager discards that page.
 */
package com.telvetix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvetix.app.R;

import org.kymjs.kjframe.KJBitmap;

/**
 * 图片预览：左右滑动查看大图，从第index张开始
 */
public class ImagePreviewActivity extends Activity {

	/**
	 * Both keys are private, so showImagePrivew is the only way to build an intent this activity
	 * can read.
	 */
	private static final String BUNDLE_KEY_INDEX = "BUNDLE_KEY_INDEX";
	private static final String BUNDLE_KEY_IMAGES = "BUNDLE_KEY_IMAGES";

	private final KJBitmap kjb = new KJBitmap();

	private String[] mImageUrls;

	public static void showImagePrivew(Context context, int index, String[] urls) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_INDEX, index);
		intent.putExtra(BUNDLE_KEY_IMAGES, urls);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		mImageUrls = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_image_preview);
		viewPager.setAdapter(new ImagePagerAdapter());
		// A missing index defaults to 0. ViewPager clamps an out-of-range index to the existing
		// pages, so index 7 with 3 URLs shows the last image.
		viewPager.setCurrentItem(getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Needs a non-null URL array, which means the activity must be started through
			// showImagePrivew with urls set.
			return mImageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePreviewActivity.this);
			// A new ImageView is created each time a page is instantiated, so a page that is
			// swiped away and back loads its image again through KJBitmap.
			kjb.display(imageView, mImageUrls[position]);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// matches each page to its view.
			return view == object;
		}
	}
}
