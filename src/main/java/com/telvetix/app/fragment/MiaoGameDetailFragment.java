/*
 * Shows games grouped under letter headings, with a side bar for jumping to a letter, and opens a
 * game's own page when a row is tapped. onCreateView inflates the layout and wires the side bar,
 * list and adapter. Each resume asks for fresh data, and sendRequestData fires the game-list
 * request with the shared handler. parseData merges the per-letter lists from the JSON into one
 * ordered WordDataList, and executeOnLoadDataSuccess replaces the adapter's contents with it.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.sortlistview.CharacterParser;
import com.telvetix.app.widget.sortlistview.PinyinComparator;
import com.telvetix.app.widget.sortlistview.SideBar;
import com.telvetix.app.widget.sortlistview.SortAdapter;
import com.telvetix.test.MiaoGameItem;
import com.telvetix.test.WordDataList;
import com.telvetix.test.WordList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiaoGameDetailFragment extends BaseDetailFragment {

	/**
	 * Returned unchanged as the cache key, so every instance of this fragment shares one cached
	 * entry.
	 */
	private static final String CACHE_KEY_PREFIX = "miaoGame_";
	protected static final String TAG = MiaoGameDetailFragment.class
			.getSimpleName();

	private ListView sortListView;
	private SortAdapter adapter;

	private CharacterParser characterParser;
	/**
	 * Handed to the adapter when it is built; parseData appends every parsed item to it on each
	 * call.
	 */
	private List<MiaoGameItem> SourceDateList = new ArrayList<MiaoGameItem>();
	private PinyinComparator pinyinComparator;

	@Override
	public int getCommentCount() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_miao_gamelist_detail,
				container, false);

		// Set before initViews so that sendRequestData can show the loading state on it.
		mEmptyLayout = (EmptyLayout) root.findViewById(R.id.error_layout);

		initViews(root);

		return root;
	}

	private void initViews(View root) {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		SideBar sideBar = (SideBar) root.findViewById(R.id.sidrbar);
		TextView dialog = (TextView) root.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		sortListView = (ListView) root.findViewById(R.id.mListView);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// A position of -1 leaves the list where it is instead of jumping.
				if (position != -1) {
					sortListView.setSelection(position);
				}

			}
		});

		// 设置点击监听事件
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取当前对象
				MiaoGameItem mitem = (MiaoGameItem) adapter
						.getItem(position);
				// The game's id, name and logo URL travel in a Bundle to the page opened for
				// USER_MEOW_LIST.
				Bundle data = new Bundle();
				data.putString("BUNDLE_KEY_MID",
						mitem.getMId());
				data.putString("BUNDLE_KEY_GAME_NAME",
						mitem.getName());
				data.putString("BUNDLE_KEY_GAME_ICON_URL",
						mitem.getLogoImgUrl());
				UIHelper.showCustomActionBarBack(getActivity(),
						SimpleBackPage.USER_MEOW_LIST, data);
			}
		});
		
		// Built after the listeners that use it; they read adapter only when a touch or tap
		// happens, by which time it is set.
		adapter = new SortAdapter(getActivity(), SourceDateList);
		sortListView.setAdapter(adapter);
	}

	@Override
	protected String getCacheKey() {
		return CACHE_KEY_PREFIX;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passing true asks for a refresh every time the fragment comes back to the foreground.
		requestData(true);
	}

	@Override
	protected void requestData(boolean refresh) {
		super.requestData(refresh);
	}

	@Override
	protected void sendRequestData() {
		mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
		GameCatApi.get_web_mallGameList(mHandler);
	}

	@Override
	protected WordDataList parseData(String mdata) throws Exception {
		WordList list = JSON.parseObject(mdata, WordList.class);

		WordDataList mlist = new WordDataList();

		// Letters are walked from A to Z and then "#", so the merged list keeps that order, with
		// items outside the alphabet last. Letters whose list is null are skipped.
		String[] mTxtLeters = new String[] { "A", "B", "C", "D", "E", "F", "G",
				"H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
				"T", "U", "V", "W", "X", "Y", "Z", "#" };

		for (String tag : mTxtLeters) {
			List<MiaoGameItem> tmplist = initLetters(tag, list);

			if (tmplist != null) {
				SourceDateList.addAll(tmplist);

				mlist.getList().addAll(tmplist);
			}
		}

		return mlist;
	}

	/**
	 * Maps a letter tag to the matching WordList getter, with "#" taking getOther, and stamps
	 * every returned item with the tag as its sort letter. For tag "C", each item from getC() gets
	 * "C". Returns null when the getter does, or for a tag outside the switch.
	 */
	private List<MiaoGameItem> initLetters(String tag, WordList list) {
		List<MiaoGameItem> tmplist = null;
		switch (tag) {
		case "#":
			tmplist = list.getOther();
			break;
		case "A":
			tmplist = list.getA();
			break;
		case "B":
			tmplist = list.getB();
			break;
		case "C":
			tmplist = list.getC();
			break;
		case "D":
			tmplist = list.getD();
			break;
		case "E":
			tmplist = list.getE();
			break;
		case "F":
			tmplist = list.getF();
			break;
		case "G":
			tmplist = list.getG();
			break;
		case "H":
			tmplist = list.getH();
			break;
		case "I":
			tmplist = list.getI();
			break;
		case "J":
			tmplist = list.getJ();
			break;
		case "K":
			tmplist = list.getK();
			break;
		case "L":
			tmplist = list.getL();
			break;
		case "M":
			tmplist = list.getM();
			break;
		case "N":
			tmplist = list.getN();
			break;
		case "O":
			tmplist = list.getO();
			break;
		case "P":
			tmplist = list.getP();
			break;
		case "Q":
			tmplist = list.getQ();
			break;
		case "R":
			tmplist = list.getR();
			break;
		case "S":
			tmplist = list.getS();
			break;
		case "T":
			tmplist = list.getT();
			break;
		case "U":
			tmplist = list.getU();
			break;
		case "V":
			tmplist = list.getV();
			break;
		case "W":
			tmplist = list.getW();
			break;
		case "X":
			tmplist = list.getX();
			break;
		case "Y":
			tmplist = list.getY();
			break;
		case "Z":
			tmplist = list.getZ();
			break;
		default:
			break;
		}

		if (tmplist != null) {
			for (MiaoGameItem mitem : tmplist) {
				// toUpperCase leaves "#" and the capital letters as they are.
				mitem.setSortLetters(tag.toUpperCase());
			}
		}

		return tmplist;
	}

	@Override
	protected WordDataList readData(Serializable seri) {
		// Cached data must be a WordDataList such as parseData builds, or the cast throws.
		return (WordDataList) seri;
	}

	@Override
	protected void executeOnLoadDataSuccess(Entity entity) {
		super.executeOnLoadDataSuccess(entity);
		WordDataList mlist = (WordDataList) entity;

		// The old rows are dropped before the new list is set, and the view is told to redraw only
		// after both steps.
		adapter.clear();
		adapter.setData(mlist.getList());
		adapter.notifyDataSetChanged();
	}
}
