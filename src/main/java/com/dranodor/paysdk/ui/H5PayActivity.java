package com.dranodor.paysdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranodor.paysdk.R;
import com.dranodor.paysdk.statusbar.StatusBarUtil2;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class H5PayActivity extends Activity {

    private WebView webView;
    private TextView titleView;
    private ProgressBar progressBar;
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread that owns the progress
     * bar.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 50 ms after progress reaches 100 so the full bar shows briefly before it is hidden.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Example: progress 40 sets the bar and makes it visible if hidden; progress 100 sets a full
     * bar and schedules the hide; a later value below 100 shows it again.
     */
    private void updateProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            if (progress == 100) {
                handler.postDelayed(hideProgressRunnable, 50);
            } else if (progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Must run after setContentView, since every view here is looked up by id from the inflated
     * layout.
     */
    private void setupWebView(String url) {
        ImageView closeView = (ImageView) findViewById(R.id.iv_close);
        // The close icon goes through onBackPressed so it produces the same cancelled result as
        // the back key.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();

        // The marker is appended with no separator, letting the page detect that it runs inside
        // this screen.
        settings.setUserAgentString(settings.getUserAgentString() + "smkpaySDK");
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size 8 points above the WebView's own default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);

        // Enables DOM storage by reflection; any failure is only printed and the page still loads.
        try {
            Method m = settings.getClass().getMethod(
                    "setDomStorageEnabled", new Class[] { Boolean.TYPE });
            if (m != null) {
                m.invoke(settings, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Removes three named JavaScript interfaces; if the direct call throws, a reflective
        // attempt follows, and any error from that is only printed.
        try{
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }catch (Throwable tr){
            try{
                Method m = webView.getClass().getMethod("removeJavascriptInterface" );
                if (m != null) {
                    m.invoke(webView, "searchBoxJavaBridge_");
                    m.invoke(webView, "accessibility");
                    m.invoke(webView, "accessibilityTraversal");
                }
            }catch (Throwable tr2){
                tr2.printStackTrace();
            }
        }

        // Caching is disabled only on API 19 and above; older versions keep the default cache
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // An SSL error cancels the load instead of proceeding, so the page stops on
                // certificate problems.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the result scheme is intercepted; any other URL returns false so the
                // WebView loads it normally.
                if (url.startsWith("smkapp://smkpayresult")) {
                    Log.e("url", url);
                    // Stripping the prefix leaves only the Base64 payload, which is decoded and
                    // parsed as JSON.
                    url = url.replace("smkapp://smkpayresult/", "");
                    try {
                        String result = new String(Base64.decode(url, Base64.DEFAULT));
                        Log.e("result", result);
                        JSONObject object = new JSONObject(result);
                        // If the JSON lacks a status, or decoding or parsing fails, the screen
                        // stays open but the URL is still consumed by returning true.
                        if (object.has("status")) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse("content://" + object.getString("status")));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressBar != null) {
                    updateProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are ignored so the previous heading stays visible.
                if (titleView != null && !TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * The caller receives the outcome in onActivityResult under the given requestCode.
     */
    public static void toH5PayForResult(Activity activity, int requestCode, String url) {
        Intent intent = new Intent(activity, H5PayActivity.class);
        intent.putExtra("h5_pay_url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Always ends the screen with a cancel; it never steps back through the WebView's own history.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil2.setLightStatusBar(this);
        setContentView(R.layout.activity_h5_pay);
        String url = getIntent().getStringExtra("h5_pay_url");
        // A missing or empty URL finishes without setting a result, so the caller gets Activity's
        // default RESULT_CANCELED.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setupWebView(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The webView field is still null when onCreate returned early, so teardown is skipped in
        // that case.
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeAllViews();
            // Destroy errors are only printed so that finishing the activity never fails here.
            try {
                webView.destroy();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }
}
