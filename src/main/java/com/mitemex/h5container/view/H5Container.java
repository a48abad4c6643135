/*
 * Sets up the X5 view in both constructors and relays page events to one optional
 * WebPageLoadingListener, each relay null-checked. It also carries state between calls: the page's
 * pending file-chooser callback, handed out once by takeFilePathCallback, and a payment order its
 * owner sets and reads. registerHandlers must follow construction, as it replaces the page client
 * that initSettings installs.
 */
package com.mitemex.h5container.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.dranodor.paysdk.model.SMKOrder;
import com.mitemex.h5container.interfances.RegisteredHandlersCallback;
import com.mitemex.h5container.interfances.WebPageLoadingListener;
import com.mitemex.h5container.jsbridge.InitPageCallBack;
import com.mitemex.h5container.jsbridge.JsWebViewClient;
import com.mitemex.h5container.utils.H5WebScriptInterface;
import com.mitemex.hangzhoubanshi.tool.utils.HtmlCallNative;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * H5容器：X5 WebView。页面加载的开始、进度、标题、结束转给 WebPageLoadingListener；
 * 页面开始、结束时 WebViewClient 调用 onWebPageStarted / onWebPageFinished：默认的客户端只做这件事，
 * 需要 jsbridge 的页面调用 registerHandlers：换成 JsWebViewClient（页面开始加载时注入 window.jsbridge），
 * 并以 "coreyl" 加入 H5WebScriptInterface（注入的 js 调用 window.coreyl.pushFun(json)）。
 */
public class H5Container extends WebView {

    /**
     * One listener at a time; setting another replaces it, and null silences all relays.
     */
    private WebPageLoadingListener loadingListener;
    /**
     * Null until registerHandlers runs, so getScriptInterface returns null for a page without the
     * bridge.
     */
    private H5WebScriptInterface scriptInterface;
    /** 页面 <input type=file> 等待的选择结果，由页面所在 Activity 的 onActivityResult 交回 */
    private ValueCallback<Uri[]> filePathCallback;
    /** 页面链接 smkapp://smkpay/ 发起的市民卡支付订单，支付结果回来后据此回到页面 */
    private SMKOrder payOrder;

    /**
     * Both constructors end in initSettings, so code-built and XML-inflated containers behave
     * alike.
     */
    public H5Container(Context context) {
        super(context);
        initSettings();
    }

    public H5Container(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        WebSettings settings = getSettings();
        // Scripts must run for the page and for the interface added by registerHandlers.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // With overview mode, a page wider than the screen is laid out at its viewport width and
        // zoomed out to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Default client: only page start and finish are forwarded, each after the base class has
        // run.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                onWebPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onWebPageFinished(view, url);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (loadingListener != null) {
                    loadingListener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (loadingListener != null) {
                    loadingListener.onReceivedTitle(view, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // 上一次没有结果的选择先答复为空，页面才能再次选择
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                // The new callback waits here for the Activity; the input's accept types go to
                // HtmlCallNative.inputChoose.
                filePathCallback = callback;
                HtmlCallNative.INSTANCE.inputChoose(getContext(), params.getAcceptTypes());
                // Returning true means the app will answer through the stored callback instead of
                // the web view's own chooser.
                return true;
            }
        });
    }

    /**
     * 接通 js 桥：页面按 funName 调用 handlers 的方法，结果经 window.jsbridge.use 回到页面。
     */
    @SuppressLint("JavascriptInterface")
    public void registerHandlers(RegisteredHandlersCallback handlers, InitPageCallBack initPage) {
        scriptInterface = new H5WebScriptInterface(this, handlers);
        addJavascriptInterface(scriptInterface, "coreyl");
        // Replaces the default client, so page start and finish now go through JsWebViewClient; a
        // later setWebViewClient would in turn drop the bridge client.
        setWebViewClient(new JsWebViewClient(this, initPage));
    }

    /** 取走等待中的文件选择回调（没有时为 null） */
    public ValueCallback<Uri[]> takeFilePathCallback() {
        ValueCallback<Uri[]> callback = filePathCallback;
        // Clearing the field makes this a take-once hand-off: a second call returns null, and the
        // next chooser request no longer answers the handed-out callback with null.
        filePathCallback = null;
        return callback;
    }

    public H5WebScriptInterface getScriptInterface() {
        return scriptInterface;
    }

    public SMKOrder getPayOrder() {
        return payOrder;
    }

    public void setPayOrder(SMKOrder payOrder) {
        this.payOrder = payOrder;
    }

    public void setWebPageLoadingListener(WebPageLoadingListener listener) {
        this.loadingListener = listener;
    }

    public void onWebPageStarted(WebView view, String url, Bitmap favicon) {
        if (loadingListener != null) {
            loadingListener.onWebPageStarted(view, url, favicon);
        }
    }

    public void onWebPageFinished(WebView view, String url) {
        if (loadingListener != null) {
            loadingListener.onWebPageFinished(view, url);
        }
    }
}
