package com.telvetix.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Activity Bridging with WeChat client
 * 
 */
public class WXEntryActivity extends WXCallbackActivity {
}
