package com.evdelix.dynamicload;

import android.app.Activity;

/**
 * 插件Activity的宿主代理
 */
public class DLProxyActivity extends Activity {
}
