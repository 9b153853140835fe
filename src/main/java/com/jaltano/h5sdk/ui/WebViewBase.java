/*
 * A WebView that turns JavaScript on as it is inflated from layout XML, which uses this
 * two-argument constructor, so the game page's scripts can reach JavaInterface.
 */
package com.jaltano.h5sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 游戏页面的WebView, 打开JavaScript以调用JavaInterface
 */
public class WebViewBase extends WebView {
    public WebViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }
}
