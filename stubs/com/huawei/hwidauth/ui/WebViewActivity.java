// Stand-in for the HMS account web sign-in SDK: com.huawei.hwidauth.ui.WebViewActivity, the screen that shows the
// account's web sign-in page. The app only checks whether a context is this screen; no such screen is started
// in this build.
package com.huawei.hwidauth.ui;

import android.app.Activity;

public class WebViewActivity extends Activity {
}
