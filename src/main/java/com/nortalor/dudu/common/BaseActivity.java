package com.nortalor.dudu.common;

import android.app.Activity;

/**
 * Base of the plain (non-AppCompat) screens, such as the WeChat entry activities.
 */
public class BaseActivity extends Activity {
}
