package com.telvetix.app.fragment;

import com.telvetix.app.base.BaseFragment;

/**
 * 活动列表页的旧名字，只用它的类名作TAG
 */
public class EventFragment extends BaseFragment {
}
