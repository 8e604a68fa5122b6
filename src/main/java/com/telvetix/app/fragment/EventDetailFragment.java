package com.telvetix.app.fragment;

/**
 * 活动详情：与资讯详情一样，在WebView里打开intent带来的网址
 */
public class EventDetailFragment extends NewsDetailFragment {
}
