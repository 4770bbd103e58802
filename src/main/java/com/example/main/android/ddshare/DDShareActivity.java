package com.example.main.android.ddshare;

import app.activity.WxCallbackActivity;

/**
 * DingTalk answers here, at the applicationId's ddshare.DDShareActivity.
 */
public class DDShareActivity extends WxCallbackActivity {
}
