/*
 * Shows a write-comment button and a comment count under a detail page. Every click reports
 * ACTION_WRITE_COMMENT to the listener given through setOnActionClickListener, which must be set
 * before the first click.
 */
package com.telvetix.app.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.R;

/**
 * 详情页底部工具栏：“发表评论”和评论数。
 * 只放了写评论一个按钮：其余动作DetailActivity要转成BaseDetailFragment处理，而显示这个工具栏的视频详情页不是。
 */
public class ToolbarFragment extends Fragment implements View.OnClickListener {

	/**
	 * Only ACTION_WRITE_COMMENT is ever produced by this class; the other constants are never sent
	 * from here.
	 */
	public enum ToolAction {
		ACTION_CHANGE, ACTION_WRITE_COMMENT, ACTION_VIEW_COMMENT, ACTION_FAVORITE, ACTION_SHARE, ACTION_REPORT
	}

	public interface OnActionClickListener {
		void onActionClick(ToolAction action);
	}

	private OnActionClickListener mActionListener;
	private TextView mTvCommentCount;
	// -1：还没有给出评论数，不显示
	private int mCommentCount = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_toolbar, container, false);
		view.findViewById(R.id.tv_toolbar_write_comment).setOnClickListener(this);
		mTvCommentCount = (TextView) view.findViewById(R.id.tv_toolbar_comment_count);
		// Replays a stored count once the view exists. For example, setCommentCount(5) called
		// before creation shows 评论：5 as soon as the view is built; the default of -1 shows
		// nothing.
		if (mCommentCount >= 0)
			setCommentCount(mCommentCount);
		return view;
	}

	@Override
	public void onClick(View v) {
		mActionListener.onActionClick(ToolAction.ACTION_WRITE_COMMENT);
	}

	public void setOnActionClickListener(OnActionClickListener listener) {
		mActionListener = listener;
	}

	/**
	 * 视图还没建好时先记下，onCreateView时再显示
	 */
	public void setCommentCount(int count) {
		mCommentCount = count;
		if (mTvCommentCount != null) {
			mTvCommentCount.setText("评论：" + count);
		}
	}
}
