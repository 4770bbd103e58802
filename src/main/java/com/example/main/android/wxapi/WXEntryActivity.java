package com.example.main.android.wxapi;

import app.activity.WxEntryBaseActivity;

/**
 * WeChat answers here, at the applicationId's wxapi.WXEntryActivity.
 */
public class WXEntryActivity extends WxEntryBaseActivity {
}
