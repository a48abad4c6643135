/*
 * Receives JSON commands that page script sends through the WebView's JavaScript interface, routes
 * each one by its funName to a matching method of the RegisteredHandlersCallback, and returns the
 * handler's outcome to the page as a JSON string. pushFun parses the message on the bridge thread
 * and posts DistributionMethodName to the WebView, so dispatch and every handler call start on the
 * view's thread. Each branch hands its handler a fresh JsBridgeCallBack whose onSuccess and onFail
 * go through CallbackSuccess or CallFail. Those wrap the result together with the original request
 * and pass it to jsCallback. jsCallback, callJS and clearLocalStorage all reach the page by
 * posting a javascript: URL to loadUrl, and any text embedded in one is first escaped by
 * escapeJsString.
 */
package com.mitemex.h5container.utils;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.mitemex.h5container.bean.AlertBean;
import com.mitemex.h5container.bean.ChooseImageBean;
import com.mitemex.h5container.bean.ChoosePhoneContactBean;
import com.mitemex.h5container.bean.CollectionBean;
import com.mitemex.h5container.bean.ConfirmAlertBean;
import com.mitemex.h5container.bean.DownLoadFileBean;
import com.mitemex.h5container.bean.EvaluateBean;
import com.mitemex.h5container.bean.FaceDetectionBean;
import com.mitemex.h5container.bean.LoginOutBean;
import com.mitemex.h5container.bean.MakePhoneCallBean;
import com.mitemex.h5container.bean.OpenMapBean;
import com.mitemex.h5container.bean.PayCitizenCardBean;
import com.mitemex.h5container.bean.PayOfExhibition;
import com.mitemex.h5container.bean.SetTitleBarLeftButtonBean;
import com.mitemex.h5container.bean.SetTitleBarRightButtonBean;
import com.mitemex.h5container.bean.SetTitleBarTextBean;
import com.mitemex.h5container.bean.SetTitleMenuBean;
import com.mitemex.h5container.bean.ShareBean;
import com.mitemex.h5container.bean.ShowActionSheetBean;
import com.mitemex.h5container.bean.ShowLoadingBean;
import com.mitemex.h5container.bean.ShowToastBean;
import com.mitemex.h5container.bean.YouDunFaceDetectionBean;
import com.mitemex.h5container.interfances.RegisteredHandlersCallback;
import com.mitemex.h5container.jsbridge.JsBridgeCallBack;
import com.mitemex.h5container.view.H5Container;

import java.util.HashMap;

/**
 * One instance binds one H5Container to one handler set. The container given to the constructor is
 * where replies from CallbackSuccess and CallFail go, while callJS and clearLocalStorage target
 * whatever container their caller passes in.
 */
public class H5WebScriptInterface {
    /**
     * Reply target for every success or failure result. pushFun also posts dispatch onto this
     * view, so handlers run on its thread.
     */
    private H5Container webView;
    /**
     * Receives each dispatched command. Names with no branch of their own go to its jsCallNative
     * method rather than being dropped.
     */
    private RegisteredHandlersCallback registeredHandlersCallback;

    /**
     * Neither argument is checked here. A null handler set would only surface when the first
     * command is dispatched, and a null view when pushFun first posts.
     */
    public H5WebScriptInterface(H5Container webView, RegisteredHandlersCallback registeredHandlersCallback){
        this.webView = webView;
        this.registeredHandlersCallback = registeredHandlersCallback;
    }

    /**
     * Entry point exposed to page script. The annotation is what makes the method visible to
     * JavaScript. paramsResult is expected to be JSON object text such as
     * {"funName":"showToast","param":{...}}.
     */
    @JavascriptInterface
    public void pushFun(String paramsResult) {
        // Gson maps a JSON object into a raw HashMap whose nested objects come back as
        // LinkedTreeMap, numbers as Double and booleans as Boolean. The casts in
        // DistributionMethodName rely on that shape. Malformed text makes Gson throw here, on the
        // bridge thread, before anything is posted.
        HashMap hashMap = new Gson().fromJson(paramsResult, HashMap.class);
        Object funNameValue = hashMap.get("funName");
        // toString keeps non-string names usable but changes their text. A funName of 3 is parsed
        // as Double 3.0 and is then matched as "3.0", which reaches jsCallNative.
        String funName = funNameValue == null ? null : funNameValue.toString();
        // A message without funName is dropped with no reply, so no callback for it ever reaches
        // the page.
        if (funName != null) {
            // pushFun runs on the WebView's JavaBridge thread; the handlers open dialogs and touch views
            webView.post(() -> DistributionMethodName(funName, hashMap));
        }
    }


    /**
     * Calls the page's global shareResult with params as one single-quoted string argument, and
     * does nothing if the page defines no function of that name. A null params is concatenated as
     * the text null, so the page receives the string 'null'. The target view comes from the
     * caller, not from the webView field.
     */
    public void callJS(final H5Container h5Container, final String params) {
        // escape the value so it cannot break out of the JS string literal
        final String escapedParams = params == null ? null : escapeJsString(params);
        // post defers loadUrl to the view's thread, so callJS itself may be called from any
        // thread.
        h5Container.post(new Runnable() {
            @Override
            public void run() {
                h5Container.loadUrl("javascript:if(typeof shareResult == 'function'){shareResult('" + escapedParams + "');}");
            }
        });
    }
    
    /**
     * Runs localStorage.clear() in whatever page the given view currently shows, affecting only
     * that page's origin. It is posted so loadUrl runs on the view's thread whatever thread calls
     * this.
     */
    public void clearLocalStorage(final H5Container h5Container) {
        h5Container.post(new Runnable() {
            @Override
            public void run() {
                h5Container.loadUrl("javascript:localStorage.clear()");
            }
        });
    }

    /**
     * Single return path to the page for dispatched commands. The JSON result is embedded as a
     * quoted string in a call to window.jsbridge.use, so the page receives text and must parse it
     * itself. A script error in the page, such as a missing window.jsbridge, is not reported back
     * to this code.
     */
    private void jsCallback(final H5Container h5Container, final String paramsResult) {
        final String escapedResult = paramsResult == null ? null : escapeJsString(paramsResult);
        h5Container.post(new Runnable() {
            @Override
            public void run() {
                h5Container.loadUrl("javascript:window.jsbridge.use('" + escapedResult + "')");
            }
        });
    }

    /**
     * Makes value fit between single quotes in a javascript: URL by rewriting it one character at
     * a time, so the output holds no bare quote, backslash or line break. For example a'b\c
     * becomes a\'b\\c, and a newline becomes the two characters backslash and n. The capacity of
     * length plus 16 only presizes the builder, and longer output simply grows it.
     */
    private static String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                // Percent is written as the escape \x25, so the URL text contains no percent sign
                // while the evaluated string still holds %. Less-than is treated the same way two
                // cases below, as \x3c.
                case '%': sb.append("\\x25"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 count as line terminators inside older JavaScript string
                // literals. They are escaped like newline and carriage return so the literal stays
                // on one line.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\x3c"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Builds the success envelope. errorCode is the string "0" and errorValue a fixed success
     * text. funMsg is the whole original request, funName plus param, so the page can tell which
     * call this answers. callBackParam is the map the handler passed to onSuccess.
     */
    private void CallbackSuccess(HashMap resultMap, HashMap funName, HashMap Msg) {
        resultMap.put("errorCode", "0");
        resultMap.put("errorValue", "成功");
        resultMap.put("funMsg", funName);
        resultMap.put("callBackParam", Msg);
        String paramsResult = new Gson().toJson(resultMap);

        jsCallback(webView, paramsResult);
        // Clearing comes after serialization, so the text already sent is unaffected. The map then
        // starts empty if the same callback object reports again.
        resultMap.clear();
    }

    /**
     * Failure envelope with the same keys as success except callBackParam, which is never set
     * here. Both helpers clear the map after sending, so a failure that follows an earlier success
     * on the same callback carries no leftover callBackParam. errorCode must not be null because
     * toString is called on it, and 1002 is sent as the string "1002".
     */
    private void CallFail(HashMap hashMap, Integer errorCode, String errorValue, HashMap funName) {
        hashMap.put("errorCode", errorCode.toString());
        hashMap.put("errorValue", errorValue);
        hashMap.put("funMsg", funName);
        String paramsResult = new Gson().toJson(hashMap);
        jsCallback(webView, paramsResult);
        hashMap.clear();
    }


    /**
     * Chooses a handler by exact, case-sensitive comparison of funName against a fixed list, and
     * the first match wins. Anything unlisted reaches jsCallNative in the final branch. Every
     * branch follows one pattern: read param, convert it if needed, and call one handler method
     * with a new JsBridgeCallBack. jsonObject is the parsed request that each reply echoes back as
     * funMsg.
     */
    private void DistributionMethodName(String funName, final HashMap jsonObject) {
        // Logs every command name at error level, unknown names included.
        Log.e("js方法---",funName);
        if ("config".equals(funName)) {
            registeredHandlersCallback.jsCallConfig(new JsBridgeCallBack() {
                // Each callback object gets its own result map, shared only by its own onSuccess
                // and onFail. Callbacks created for different calls never share one.
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("alert".equals(funName)) {
            // param is the raw Gson value, normally a LinkedTreeMap. Writing it back to JSON and
            // reading that into AlertBean maps its keys onto the bean's fields. A missing param
            // serializes as null and yields a null bean.
            Object param = jsonObject.get("param");
            AlertBean alertBean = new Gson().fromJson(new Gson().toJson(param), AlertBean.class);
            registeredHandlersCallback.jsCallAlertInfo(alertBean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("confirmAlert".equals(funName)) {
            Object param = jsonObject.get("param");
            // Same round trip as alert, this time into ConfirmAlertBean. Keys with no matching
            // bean field are ignored by Gson's default reading.
            ConfirmAlertBean confirmAlertBean = new Gson().fromJson(new Gson().toJson(param), ConfirmAlertBean.class);

            registeredHandlersCallback.jsCallConfirmAlert(confirmAlertBean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("requireAuth".equals(funName)) {
            // requireAuth hands the handler nothing but the callback. Anything the page put in
            // param is only echoed back through funMsg.
            registeredHandlersCallback.jsCallRequireAuth(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("pay".equals(funName)) {
            Object param = jsonObject.get("param");
            new Gson().toJson(param);
            // Converts param into PayOfExhibition with the same round trip. The handler decides
            // when onSuccess or onFail fires, so the reply may arrive long after this method
            // returns.
            PayOfExhibition payOfExhibition = new Gson().fromJson(new Gson().toJson(param), PayOfExhibition.class);
            registeredHandlersCallback.jsCallPay(payOfExhibition, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("faceDetection".equals(funName)) {
            // faceDetection expects param to be a JSON object and reads only its faceVerifyRequest
            // member, as in {"faceVerifyRequest":{...}}. A param that is absent or not an object
            // fails the LinkedTreeMap cast before the handler is called.
            Object param = ((LinkedTreeMap) jsonObject.get("param")).get("faceVerifyRequest");
            FaceDetectionBean bean = new Gson().fromJson(new Gson().toJson(param), FaceDetectionBean.class);
            registeredHandlersCallback.jsCallFaceDetection(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("userLogin".equals(funName)) {
            // Like requireAuth, userLogin passes only the callback, so any login result reaches
            // the page solely through the map given to onSuccess.
            registeredHandlersCallback.jsCallUserLogin(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("setTitleBarText".equals(funName)) {
            Object param = jsonObject.get("param");
            // The title text fields come from param through SetTitleBarTextBean; keys the bean
            // lacks are dropped.
            SetTitleBarTextBean setTitleBarTextBean = new Gson().fromJson(new Gson().toJson(param), SetTitleBarTextBean.class);
            registeredHandlersCallback.jsCallSetTitleBarText(setTitleBarTextBean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("closeWebview".equals(funName)) {
            // closeWebview passes no data. Whether a reply can still reach the page depends on
            // whether the handler reports before the view goes away.
            registeredHandlersCallback.jsCallCloseWebView(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("showToast".equals(funName)) {
            Object param = jsonObject.get("param");
            // Toast settings are read from param into ShowToastBean with the usual JSON round
            // trip.
            ShowToastBean bean = new Gson().fromJson(new Gson().toJson(param), ShowToastBean.class);
            registeredHandlersCallback.jsCallToast(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("showLoading".equals(funName)) {
            Object param = jsonObject.get("param");
            // Loading-indicator settings come from param. hideLoading, further down, takes no
            // param at all.
            ShowLoadingBean bean = new Gson().fromJson(new Gson().toJson(param), ShowLoadingBean.class);
            registeredHandlersCallback.jsCallShowLoading(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("showActionSheet".equals(funName)) {
            Object param = jsonObject.get("param");
            // The action sheet's settings come from param. The handler's method name,
            // jsCallShowShowActionSheet, is used as it stands.
            ShowActionSheetBean bean = new Gson().fromJson(new Gson().toJson(param), ShowActionSheetBean.class);
            registeredHandlersCallback.jsCallShowShowActionSheet(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("chooseImage".equals(funName)) {
            Object param = jsonObject.get("param");
            // Image-picking options are converted from param into ChooseImageBean before the
            // handler runs.
            ChooseImageBean bean = new Gson().fromJson(new Gson().toJson(param), ChooseImageBean.class);
            registeredHandlersCallback.jsCallChooseImage(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("chooseVideo".equals(funName)) {
            // chooseVideo, unlike chooseImage, takes no options from param.
            registeredHandlersCallback.jsCallChooseVideo(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("getLocation".equals(funName)) {
            // getLocation takes no input. The position reaches the page only inside callBackParam
            // of the success reply.
            registeredHandlersCallback.jsCallGetLocation(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("openMap".equals(funName)) {
            Object param = jsonObject.get("param");
            OpenMapBean bean = new Gson().fromJson(new Gson().toJson(param), OpenMapBean.class);
            // Map options come from param as OpenMapBean, and the handler method is named
            // jsCallOpeanMap.
            registeredHandlersCallback.jsCallOpeanMap(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("makePhoneCall".equals(funName)) {
            Object param = jsonObject.get("param");
            // The call details come from param through MakePhoneCallBean.
            MakePhoneCallBean bean = new Gson().fromJson(new Gson().toJson(param), MakePhoneCallBean.class);
            registeredHandlersCallback.jsCallMakePhoneCall(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("scanCode".equals(funName)) {
            // scanCode and cpScanCode below both reach jsCallScanCode. The page can still tell the
            // replies apart because funMsg carries the original funName.
            registeredHandlersCallback.jsCallScanCode(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("cpScanCode".equals(funName)) {
            // Same handler call as scanCode. Only the echoed funName in funMsg differs.
            registeredHandlersCallback.jsCallScanCode(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("setTitleMenu".equals(funName)) {
            Object param = jsonObject.get("param");
            // Title menu entries come from param as SetTitleMenuBean.
            SetTitleMenuBean bean = new Gson().fromJson(new Gson().toJson(param), SetTitleMenuBean.class);
            registeredHandlersCallback.jsCallSetTitleMenu(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("setTitleBarRightButton".equals(funName)) {
            Object param = jsonObject.get("param");
            // The right button's settings come from param as SetTitleBarRightButtonBean.
            SetTitleBarRightButtonBean bean = new Gson().fromJson(new Gson().toJson(param), SetTitleBarRightButtonBean.class);
            registeredHandlersCallback.jsCallSetTitleBarRightButton(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("setTitleBarLeftButton".equals(funName)) {
            Object param = jsonObject.get("param");
            // The left button uses its own bean, SetTitleBarLeftButtonBean, and its own handler
            // method, separate from the right button.
            SetTitleBarLeftButtonBean bean = new Gson().fromJson(new Gson().toJson(param), SetTitleBarLeftButtonBean.class);
            registeredHandlersCallback.jsCallSetTitleBarLeftButton(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("share".equals(funName)) {
            Object param = jsonObject.get("param");
            // Share content comes from param as ShareBean. appShare, near the end, is a separate
            // command that reads its fields by hand.
            ShareBean bean = new Gson().fromJson(new Gson().toJson(param), ShareBean.class);
            registeredHandlersCallback.jsCallShare(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("hideLoading".equals(funName)) {
            // hideLoading takes no param and only signals the handler.
            registeredHandlersCallback.jsCallHideLoading(new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("choosePhoneContact".equals(funName)) {
            Object param = jsonObject.get("param");
            // Contact-picker options come from param, and the chosen contact returns through the
            // success callback.
            ChoosePhoneContactBean bean = new Gson().fromJson(new Gson().toJson(param), ChoosePhoneContactBean.class);
            registeredHandlersCallback.jsCallChoosePhoneContact(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("loginOut".equals(funName)) {
            Object param = jsonObject.get("param");
            // loginOut reads its options from param into LoginOutBean.
            LoginOutBean bean = new Gson().fromJson(new Gson().toJson(param), LoginOutBean.class);
            registeredHandlersCallback.jsCallLoginOut(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("youDunFaceDetection".equals(funName)) {
            Object param = jsonObject.get("param");
            // youDunFaceDetection and youDunIDCard below both convert param into
            // YouDunFaceDetectionBean but call different handler methods.
            YouDunFaceDetectionBean bean = new Gson().fromJson(new Gson().toJson(param), YouDunFaceDetectionBean.class);
            registeredHandlersCallback.jsCallYouDunFaceDetection(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("youDunIDCard".equals(funName)) {
            Object param = jsonObject.get("param");
            // Shares the bean class with the branch above, so both commands accept the same param
            // keys.
            YouDunFaceDetectionBean bean = new Gson().fromJson(new Gson().toJson(param), YouDunFaceDetectionBean.class);
            registeredHandlersCallback.jsCallYouDunIDCard(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("downloadfile".equals(funName)) {
            Object param = jsonObject.get("param");
            // The match is exact, so a page sending "downloadFile" with a capital F would fall
            // through to jsCallNative instead.
            DownLoadFileBean bean = new Gson().fromJson(new Gson().toJson(param), DownLoadFileBean.class);
            registeredHandlersCallback.jsCallDownLoadFile(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("collection".equals(funName)) {
            Object param = jsonObject.get("param");
            // Collection data comes from param as CollectionBean.
            CollectionBean bean = new Gson().fromJson(new Gson().toJson(param), CollectionBean.class);
            registeredHandlersCallback.jsCallCollection(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("evaluate".equals(funName)) {  //「评价」反馈
            Object param = jsonObject.get("param");
            // The command is named evaluate, but the handler method it reaches is jsCallFeedback.
            EvaluateBean bean = new Gson().fromJson(new Gson().toJson(param), EvaluateBean.class);
            registeredHandlersCallback.jsCallFeedback(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if ("startVoice".equals(funName)) {
            //开始语音输入
            jsonObject.get("param");
            // startVoice passes only the callback to startSpeak.
            registeredHandlersCallback.startSpeak( new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if ("endVoice".equals(funName)) {
            //结束语音输入
            Object param = jsonObject.get("param");
            // endVoice needs a param, since toString is called on it. A JSON string arrives
            // unchanged, a number such as 5 arrives as "5.0", and an object arrives as Map text
            // like {a=b} rather than as JSON.
            registeredHandlersCallback.endSpeak( param.toString(),new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if ("goNative".equals(funName)) {   //跳转Native页面
            Object param = jsonObject.get("param");
            // goNative converts param to text the same way as endVoice, so a page that wants to
            // pass structured data gets the Map form, not JSON.
            registeredHandlersCallback.goNative( param.toString(),new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else if ("smkAccountPay".equals(funName)) {  //市民卡账户支付
            // smkAccountPay needs param to be an object, and only its smkAccountRequest member is
            // read into PayCitizenCardBean.
            Object param = ((LinkedTreeMap) jsonObject.get("param")).get("smkAccountRequest");
            PayCitizenCardBean bean = new Gson().fromJson(new Gson().toJson(param), PayCitizenCardBean.class);
            registeredHandlersCallback.payCitizenCard(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if ("showArrow".equals(funName)) {  //显示或隐藏导航栏返回箭头
            Object flag = ((LinkedTreeMap) jsonObject.get("param")).get("flag");
            // flag must be a JSON true or false. The cast unboxes the Gson Boolean, so a quoted
            // "true" or a missing flag fails here before showArrow is called.
            boolean b = (boolean) flag;
            registeredHandlersCallback.showArrow(b, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if ("showRightIcon".equals(funName)) {  //右上角是否展示电话按钮
            LinkedTreeMap map = (LinkedTreeMap) jsonObject.get("param");
            // flag and phoneNum must be JSON strings or absent, with absent values passing null. A
            // phoneNum sent as a number would be a Double and fail this cast.
            String flag = (String) map.get("flag");
            String value = (String) map.get("phoneNum");
            registeredHandlersCallback.showRightIcon(flag,value,new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                // Inside this callback, map is the handler's result, which hides the param map
                // declared above.
                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("faceDetectionImage".equals(funName)){   //人脸核验通过照片
            // Reads the same faceVerifyRequest member and bean as faceDetection but calls
            // faceDetectionImage, so both commands share one param shape.
            Object param = ((LinkedTreeMap) jsonObject.get("param")).get("faceVerifyRequest");
            FaceDetectionBean bean = new Gson().fromJson(new Gson().toJson(param), FaceDetectionBean.class);
            registeredHandlersCallback.faceDetectionImage(bean, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("getFirstEnjoyAndThenPayAuthorization".equals(funName)){
            //微信先玩后付，获取授权认证
            registeredHandlersCallback.getFirstEnjoyAndThenPayAuthorization( new JsBridgeCallBack() {
                // Neither getFirstEnjoyAndThenPay branch sends anything from param, so results
                // arrive only through this callback.
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("getFirstEnjoyAndThenPayQRCode".equals(funName)){
            //微信先玩后付，获取二维码
            registeredHandlersCallback.getFirstEnjoyAndThenPayQRCode( new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("getIdCardPhoto".equals(funName)){
            //获取身份证照
            Object businessNo = ((LinkedTreeMap) jsonObject.get("param")).get("businessNo");
            // businessNo must be a JSON string or absent, and absent passes null. A numeric
            // businessNo would be a Double and fail the cast.
            registeredHandlersCallback.getIdCardPhoto((String) businessNo, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("appShare".equals(funName)){
            //分享，无标题时只传渠道信息
            LinkedTreeMap map = (LinkedTreeMap) jsonObject.get("param");
            // Reads appShare fields one by one from the param object. The channel fields are
            // always sent, and the rest only when a title is present.
            String channelId = (String) map.get("channelId");
            String channelType = (String) map.get("channelType");
            String title = (String) map.get("title");
            // A missing or JSON-null title selects the two-argument getappshare. For example
            // {"channelId":"a","channelType":"b"} reaches that overload, and content, picture, URL
            // and type are never read.
            if (title==null){
                registeredHandlersCallback.getappshare(channelId,channelType,new JsBridgeCallBack() {
                    HashMap resultHashMap = new HashMap();

                    @Override
                    public void onSuccess(HashMap map) {
                        CallbackSuccess(resultHashMap, jsonObject, map);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorValue) {
                        CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                    }
                });
            }else {
                String content = (String) map.get("content");
                String sharePic = (String) map.get("sharePic");
                String shareUrl = (String) map.get("shareUrl");
                // With a title present, shareType must be a number, because Gson gives a Double
                // that is unboxed to double. A shareType of 2 arrives as 2.0, and a missing one
                // fails the unboxing.
                double shareType = (Double) map.get("shareType");
                registeredHandlersCallback.getappshare(channelId,channelType,title,content,sharePic,shareUrl,shareType,new JsBridgeCallBack() {
                    HashMap resultHashMap = new HashMap();

                    @Override
                    public void onSuccess(HashMap map) {
                        CallbackSuccess(resultHashMap, jsonObject, map);
                    }

                    @Override
                    public void onFail(Integer errorCode, String errorValue) {
                        CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                    }
                });
            }

        }else if("videoCamera".equals(funName)){
            //获取录制视频
            LinkedTreeMap map = (LinkedTreeMap) jsonObject.get("param");
            // saveUrl, fileToken and videoQuality must all be JSON strings or absent. A
            // videoQuality sent as 1 rather than "1" fails the cast.
            String  saveUrl= (String) map.get("saveUrl");
            String  fileToken= (String) map.get("fileToken");
            String  videoQuality= (String) map.get("videoQuality");
            registeredHandlersCallback.getvideoCamera(saveUrl,fileToken,videoQuality,new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("getPersonCard".equals(funName)){
            //获取身份证信息结构化信息
            LinkedTreeMap map = (LinkedTreeMap) jsonObject.get("param");
            // cardType and businessNo are passed as given, with null for any key the page left
            // out.
            String cardType = (String) map.get("cardType");
            String businessNo = (String) map.get("businessNo");
            registeredHandlersCallback.getPersonCard(cardType, businessNo, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }else if("zlbLegalLogin".equals(funName)){
            // 法人登录
            String ssotoken = (String) ((LinkedTreeMap) jsonObject.get("param")).get("ssotoken");
            // ssotoken is read from the param object and must be a string. It is handed to
            // zlbLegalLogin without further checks.
            registeredHandlersCallback.zlbLegalLogin(ssotoken, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();

                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        } else {
            // Fallback for every name not matched above, so new commands can be served by
            // jsCallNative without adding a branch. param must be an object or absent.
            LinkedTreeMap map = (LinkedTreeMap) jsonObject.get("param");
            // An absent param is replaced by an empty map, so jsCallNative never receives null for
            // it.
            registeredHandlersCallback.jsCallNative(funName, map == null ? new LinkedTreeMap() : map, new JsBridgeCallBack() {
                HashMap resultHashMap = new HashMap();
                @Override
                public void onSuccess(HashMap map) {
                    CallbackSuccess(resultHashMap, jsonObject, map);
                }

                @Override
                public void onFail(Integer errorCode, String errorValue) {
                    CallFail(resultHashMap, errorCode, errorValue, jsonObject);
                }
            });
        }

    }
}
