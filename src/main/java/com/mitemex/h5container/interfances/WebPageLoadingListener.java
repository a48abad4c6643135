/*
 * Receives the WebView's page start, progress, title and finish events, each with the view that
 * raised it.
 */
package com.mitemex.h5container.interfances;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;

public interface WebPageLoadingListener {

    void onWebPageStarted(WebView view, String url, Bitmap favicon);

    void onProgressChanged(WebView view, int newProgress );

    void onReceivedTitle(WebView view, String title);

    void onWebPageFinished(WebView view, String url);

}
