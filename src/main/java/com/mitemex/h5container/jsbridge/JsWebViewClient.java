package com.mitemex.h5container.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.mitemex.h5container.view.H5Container;
import com.dranodor.paysdk.api.SMKPayApiImpl;
import com.dranodor.paysdk.model.SMKOrder;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JsWebViewClient extends WebViewClient {

    private static final String JS_STR = "javascript:";
    private H5Container h5Container;
    /**
     * Set false by onPageStarted and true by onPageFinished; the handler loop injects the bridge
     * only once it reads true.
     */
    private Boolean isfinsed = false;
    private InitPageCallBack initpage;
    private Intent intent;

    public JsWebViewClient(H5Container h5Container, InitPageCallBack initpage) {
        super();
        this.h5Container = h5Container;
        this.initpage = initpage;
    }

    /**
     * Bound to the Looper of the thread that constructs this client; it acts only on messages
     * whose what is 2.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                if (isfinsed) {
                    //JS核心
                    String jsstr = "!function(){var n=\"callback\",a=\"1\",c=!1,r={};window.jsbridge={add:function(e){if(!e.funName)return!1;var o=void 0;null!==e.reFun&&\"object\"==typeof e.reFun&&e.reFun.onSuccess&&(c&&console.log(\"004------------------\\x3e\"),c&&console.log(e.reFun),o=0===e.staticType?n+e.funName+(new Date).getTime():n+e.funName,e.staticType=0===e.staticType&&e.staticType,r[o]=e.reFun),function(e){c&&console.log(\"001\"+JSON.stringify(e));var o=navigator.userAgent,n=-1<o.indexOf(\"Android\")||-1<o.indexOf(\"Adr\"),r=!!o.match(/\\(i[^;]+;( U;)? CPU.+Mac OS X/),s=-1<o.indexOf(a)||!0;n&&s&&(c&&console.log(\"002\"),window.coreyl.pushFun(JSON.stringify(e))),r&&s&&(c&&console.log(\"003\"),window.webkit.messageHandlers.core.postMessage(JSON.stringify(e)))}({funName:e.funName,param:e.param?e.param:null,reFun:o||null})},use:function(e){try{e=function(e,o,n){try{\"string\"==typeof e&&(e=JSON.parse(e))}catch(e){c&&console.warn(\"005\")}var r=e.funMsg;try{\"string\"==typeof r&&(r=JSON.parse(r))}catch(e){c&&console.warn(\"006\")}if(c&&console.log(\"007----------------------\\x3e\"),c&&console.log(JSON.stringify(r)),\"string\"==typeof r.reFun&&-1!==r.reFun.indexOf(o)){if(0===parseInt(e.errorCode)){c&&console.log(\"008--------------\\x3e\"),c&&console.log(JSON.stringify(n));try{n[r.reFun].onSuccess({errorCode:e.errorCode,errorMsg:e.errorMsg,param:e.callBackParam})}catch(e){c&&console.error(\"009\")}-1<r.reFun.indexOf(o+\"config\")&&window.yl.readydo()}else try{c&&console.log(\"010--------------\\x3e\"),n[r.reFun].onFail({errorCode:e.errorCode,errorMsg:e.errorMsg})}catch(e){c&&console.error(\"011\")}0===n[r.reFun].staticType&&delete n[e.reFun]}return e}(e,n,r)}catch(e){c&&console.warn(\"012\")}},has:function(){window.coreyll.pushFun(\"1\")},ready:function(){window.yl&&(c&&console.log(\"013\"),window.yl.hasReady())}}}();";
                    // The script defines window.jsbridge. add stores the page's callbacks under
                    // callback plus the function name, with a timestamp appended when staticType
                    // is 0 so each such call gets its own key. It then posts the request as JSON
                    // to window.coreyl.pushFun on Android or to the webkit core handler on iOS.
                    // use parses a native reply and calls onSuccess when errorCode is 0, otherwise
                    // onFail.
                    webViewLoadLocalJs(h5Container, jsstr);
                    // ready() calls window.yl.hasReady() when window.yl exists, telling the page
                    // the bridge is in place.
                    h5Container.loadUrl("javascript:window.jsbridge.ready()");
                    // A null token clears every pending message, which ends the loop after one
                    // injection.
                    mhandler.removeCallbacksAndMessages(null);
                } else {
                    // Re-posts at once with no delay, so the loop keeps polling until
                    // onPageFinished sets the flag.
                    mhandler.sendEmptyMessage(2);
                }
            }
        }
    };


    /**
     * Joins the asset's lines with no separators, so lines "a" and "b" give "ab". Any exception is
     * printed and null is returned; the readers are closed by try-with-resources.
     */
    public String getFromAssets(Context context, String fileName) {
        String Result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {  //开始加载的时候调用
        super.onPageStarted(view, url, favicon);
        // Runs before the flag is reset and the loop starts, so page state is set up before
        // injection can happen.
        initpage.initPage();
        isfinsed = false;
        mhandler.sendEmptyMessage(2);
        h5Container.onWebPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {  //结束加载的时候调用
        super.onPageFinished(view, url);
        isfinsed = true;
        h5Container.onWebPageFinished(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {  // 此方法是在内部处理 url 进行相关的跳转.
        Log.i("0817", "内部跳转链接："+url);
        // Only schemes other than web and ftp are intercepted; returning false at the end lets the
        // WebView load web links itself.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {
            if(url!=null && url.startsWith("smkapp://smkpay/")){ // 支付链接，参数为Base64编码的JSON，调用支付SDK

                // Strips the prefix to leave the Base64 payload, whose decoded JSON must hold a
                // params object with the order fields read below by name.
                String hexStr=url.replace("smkapp://smkpay/","");
                String strStr=new String(Base64.decode(hexStr, Base64.DEFAULT));

                JSONObject jo = JSONObject.parseObject(strStr);
               JSONObject jo_object= jo.getJSONObject("params");

                SMKOrder order = new SMKOrder(jo_object.getString("orderNo"), jo_object.getString("merCode"), jo_object.getString("mersign"), jo_object.getString("storeid"),
                        jo_object.getString("goods"), jo_object.getString("amount"), jo_object.getString("mertxtypeid"), jo_object.getString("cardnumber"), jo_object.getString("dateTime"),
                        jo_object.getString("callBackUrl"), jo_object.getString("quitUrl"));
                // The cast requires the WebView's context to be an Activity.
                SMKPayApiImpl api = new SMKPayApiImpl((Activity) view.getContext(), false);
                api.pay(order);
                h5Container.setPayOrder(order);

                return true;
            }else{

                try{
                    // Hands the URL to whatever app registers its scheme; NEW_TASK allows starting
                    // it from the view's context.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(intent);
                    return true;
                } catch (Exception e)
                {
                    // startActivity throws when no app handles the scheme; returning true still
                    // stops the WebView from loading a URL it cannot render.
                    return true;//没有安装该app时，返回
                }
                catch (Throwable e)
                {

                }

                // Reached only after a Throwable that is not an Exception.
                return true;
            }
        }
        return false;
    }
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();// 证书校验失败时终止加载
    }


    @Override
    public void onDetectedBlankScreen(String url, int blankScreen) {
        super.onDetectedBlankScreen(url, blankScreen);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {

        return super.shouldInterceptRequest(view, url);
    }

    //加载JS字符串使用
    public static void webViewLoadLocalJs(WebView view, String jsAssets) {
        // Prefixing javascript: makes loadUrl run the string as script in the current page instead
        // of navigating.
        String jsContent = jsAssets;
        view.loadUrl("javascript:" + jsContent);
    }

}
