// Stands in for Umeng's WXCallbackActivity (com.umeng.socialize.weixin.view): the WeChat share callback page, a plain activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
