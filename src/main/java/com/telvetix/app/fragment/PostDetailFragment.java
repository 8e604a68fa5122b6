package com.telvetix.app.fragment;

/**
 * 帖子详情：与资讯详情一样，在WebView里打开intent带来的网址
 */
public class PostDetailFragment extends NewsDetailFragment {
}
