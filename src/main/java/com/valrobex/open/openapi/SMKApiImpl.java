/*
 * Implements the SDK entry interface: it checks whether the companion app is installed (optionally
 * matching its signing certificate), whether that app supports a given API, opens it, and runs the
 * login flow. Login passes a 500 ms debounce, then install, API-support and network checks, then
 * posts a signed request and, on a passing response, starts the app for a result. The host must
 * forward onActivityResult to onActivityResultData, which turns the returned Intent into
 * IUiListener callbacks. appKey and lastClickTime are shared across calls, and detach clears the
 * context and session, after which the guarded methods throw IllegalStateException.
 */
package com.valrobex.open.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.valrobex.open.AppExecutors;
import com.valrobex.open.auth.IUiListener;
import com.valrobex.open.auth.UiError;
import com.valrobex.open.bean.ApiResponse2;
import com.valrobex.open.bean.AppInfo;
import com.valrobex.open.bean.AuthRequest;
import com.valrobex.open.bean.DRANODOR_API;
import com.valrobex.open.login.LoginManager;
import com.valrobex.open.utils.CommonUtils2;
import com.valrobex.open.utils.HttpPoster;
import com.valrobex.open.utils.ILog;
import com.valrobex.open.utils.LoadingDialog2;
import com.valrobex.open.utils.LogUtils;
import com.valrobex.open.utils.SignUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SMKApiImpl implements ISMKAPI {
    private String appId;
    /**
     * Stays empty when the manifest has no matching meta-data; the appKey overloads of login fill
     * it only while it is still empty.
     */
    private String appKey = "";
    private boolean checkSignature;
    private Context context;
    private AppExecutors session;
    /**
     * Set only by detach; methods that test it throw IllegalStateException once it is true.
     */
    private boolean detached = false;
    /**
     * Timestamp of the last accepted call, shared by login, bindCard and getRidingQRCode, so a
     * call to one can suppress another within 500 ms.
     */
    private long lastClickTime;

    SMKApiImpl(Context context, String appId, boolean checkSignature) {
        LogUtils.info("", "<init>, appId = " + appId + ", checkSignature = " + checkSignature);
        this.context = context;
        this.appId = appId;
        this.checkSignature = checkSignature;
        this.session = new AppExecutors();
        try {
            ApplicationInfo appInfo = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, so the
            // NullPointerException lands in the catch below and appKey keeps its empty default.
            appKey = appInfo.metaData.getString("", "");
            LogUtils.info("", "load appKey success");
        } catch (Exception e) {
            LogUtils.info("", "load appKey fail : " + e.getMessage());
        }


    }

    /**
     * Returns false only when checkSignature is true and no certificate matches. In every other
     * case it logs the outcome and returns true.
     */
    private boolean checkSignatures(Signature[] signatures, boolean checkSignature) {
        String ret = "";
        if (checkSignature) {
            boolean pass = false;
            for (Signature signature : signatures) {
                // toCharsString gives the certificate as hex, lowercased here so the comparison
                // ignores case.
                String sign = signature.toCharsString().toLowerCase();
                if (sign.equals("")) {
                    ret = "check signature pass";
                    pass = true;
                    break;
                }
            }
            if (!pass) {
                return false;
            }
        } else {
            ret = "ignore smk app signature validation";
        }

        LogUtils.debug("", ret);
        return true;
    }

    /**
     * Exposes the executors to collaborators that receive this instance, such as HttpPoster.post
     * and LoginManager; it returns null after detach.
     */
    public AppExecutors getSession() {
        return session;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void bindCard(Activity activity, String extData, IUiListener listener) {
        long currentTime = System.currentTimeMillis();
        // Debounce: with lastClickTime 1000, a call at 1300 (gap 300) returns silently without any
        // listener callback, while one at 1600 (gap 600) proceeds. Dropped calls do not move
        // lastClickTime.
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;

        // Unlike getRidingQRCode, this goes through LoginManager.loginWithCache, again passing
        // extData and the current appKey.
        LoginManager.getInstance().loginWithCache(this, activity, appId, appKey, extData, listener);
    }

    @Override
    public void detach() {
        LogUtils.debug("", "SMKApiImpl detach");
        // Later calls to guarded methods, including login once it reaches isSMKAppInstalled, throw
        // instead of touching the nulled context.
        detached = true;
        context = null;

        session = null;
        // Clears the LoginManager singleton, so a later getInstance call does not reuse state tied
        // to this instance.
        LoginManager.clearInstance();
    }

    @Override
    public void getRidingQRCode(Activity activity, String extData, IUiListener listener) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;

        LoginManager.getInstance().login(this, activity, appId, appKey, extData, listener);
    }

    @Override
    public boolean isSMKAppInstalled() {
        if (detached) {
            throw new IllegalStateException("isSMKAppInstalled fail, SMKApiImpl has been detached");
        }
        boolean result;
        try {
            // NameNotFoundException from this lookup means the package is absent and is mapped to
            // false below.
            PackageInfo info = context.getPackageManager().getPackageInfo("", PackageManager.GET_SIGNATURES);
            result =  info != null && checkSignatures(info.signatures, checkSignature);
        } catch (PackageManager.NameNotFoundException e) {
            result = false;
        }
        return result;
    }

    @Override
    public boolean isSMKAppSupportAPI() {
        if (detached) {
            throw new IllegalStateException("isSMKAppSupportAPI fail, SMKApiImpl has been detached");
        }

        if (!isSMKAppInstalled()) {
            LogUtils.info("", "get smk app support API failed, not installed or signature check failed");
            return false;
        }

        // Both overloads check installation, so installation is checked twice on this path.
        return isSMKAppSupportAPI(DRANODOR_API.API_OAUTH_LOGIN);
    }

    @Override
    public boolean isSMKAppSupportAPI(DRANODOR_API API) {
        if (detached) {
            throw new IllegalStateException("isSMKAppSupportAPI fail, SMKApiImpl has been detached");
        }

        if (!isSMKAppInstalled()) {
            LogUtils.info("", "get smk app support API failed, not installed or signature check failed");
            return false;
        }

        switch (API) {
            case API_OAUTH_LOGIN:
                try {
                    ApplicationInfo appInfo = context.getPackageManager().
                            getApplicationInfo("",
                                    PackageManager.GET_META_DATA);
                    // A missing key reads as 0, so an app that does not declare its SDK version
                    // counts as unsupported; a value of 1 or more counts as supported.
                    int openSdkVersion = appInfo.metaData.getInt("com.valrobex.BuildInfo.OPEN_SDK_VERSION", 0);
                    return openSdkVersion >= 1;
                } catch (Exception e) {
                    LogUtils.info("", "get from metaData failed : " + e.getMessage());
                    return false;
                }

            case API_GET_RIDINGQRCODE:
                // Supported when compareVersion returns zero or more for the installed version
                // name against the reference string.
                return CommonUtils2.compareVersion(CommonUtils2.getVersionName("", context), "") >= 0;

            default:
                return false;
        }
    }

    @Override
    public void login(Activity activity, IUiListener listener) {
        // 防止重复点击
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < 500) {
            return;
        }
        lastClickTime = currentTime;

        if (!isSMKAppInstalled()) {
            LogUtils.info("", "login failed, not installed or signature check failed");
            if (listener == null) {
                return;
            }
            // Each failed precheck reports a distinct code (404 not installed or failed signature
            // check, 403 version too low, 700 no network) and returns before any dialog is shown.
            listener.onError(new UiError(404, "",
                    "手机上未安装杭州市民卡APP，或者当checkSignature为true时APK包验签不通过"));
            return;
        }

        if (!isSMKAppSupportAPI()) {
            LogUtils.info("", "login failed, don't support API");
            if (listener == null) {
                return;
            }
            listener.onError(new UiError(403, "杭州市民卡APP版本过低",
                    "手机上杭州市民卡APP版本过低，需先更新到4.9.0以上(含)的版本"));
            return;
        }

        if (!CommonUtils2.isNetworkAvailable(activity)) {
            if (listener == null) {
                return;
            }
            listener.onError(new UiError(700, "",
                    "校验appId时网络异常"));
            return;
        }

        // 显示对话框
        final LoadingDialog2 dialog = new LoadingDialog2(activity);
        // The dialog is dismissed in both onSuccess and onError, so every finished request closes
        // it.
        dialog.show();

        // 请求数据
        String packageName = activity.getPackageName();
        String timestamp = SignUtil.getTimestamp();
        List<SignUtil.Param> params = new LinkedList<>();
        params.add(new SignUtil.Param("appid", appId));
        params.add(new SignUtil.Param("packagename", packageName));
        params.add(new SignUtil.Param("style", "app"));
        params.add(new SignUtil.Param("timestamp", timestamp));
        // The timestamp is computed once and used both in the signature and in the AuthRequest, so
        // the signed fields match the request body sent below.
        String sig = SignUtil.sign(params, appKey);
        AuthRequest authRequest = new AuthRequest( appId,packageName, sig, "app", timestamp);
        HttpPoster.post(this, "", authRequest.toJsonString(), new HttpPoster.Callback2() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so a JSONException still leaves no dialog open.
                dialog.dismiss();
                try {
                    ApiResponse2 response = new ApiResponse2(result);
                    if ("".equals(response.getCode())) {
                        // 校验通过，带上应用信息拉起杭州市民卡APP
                        AppInfo appInfo = new AppInfo(response.getResponse());
                        // The server-provided icon, name and level are added to the same request
                        // object before it is encoded for the launch URI.
                        authRequest.setIcon(appInfo.getIcon());
                        authRequest.setAppName(appInfo.getAppName());
                        authRequest.setLevel(appInfo.getLevel());
                        // Base64.DEFAULT can insert line breaks in long output; the encoded string
                        // is appended as-is to the URI.
                        CharSequence encodedBuf = Base64.encodeToString(authRequest.toJsonString().getBytes(), Base64.DEFAULT);
                        Uri u = Uri.parse("" + encodedBuf);
                        Intent intent = new Intent(Intent.ACTION_VIEW, u);
                        intent.setPackage("");
                        // This request code is the one onActivityResultData matches to deliver the
                        // login result. Because the call is made on the Activity, the Activity's
                        // onActivityResult receives it, including when login started from a
                        // Fragment.
                        activity.startActivityForResult(intent, 0x2af9);
                    } else {
                        if (listener != null) {
                            if ("".equals(response.getCode())) {
                                listener.onError(new UiError(503, response.getCode() + response.getMsg(),
                                        ""));
                            } else if (!"".equals(response.getCode()) && !"".equals(response.getCode())) {
                                listener.onError(new UiError(501, response.getCode() + response.getMsg(),
                                        ""));
                            } else {
                                listener.onError(new UiError(502, response.getCode() + response.getMsg(),
                                        ""));
                            }
                        }
                    }




                } catch (JSONException e) {
                    if (listener != null) {
                        // A response body that cannot be parsed reports 500 with the parser
                        // message.
                        listener.onError(new UiError(500, e.getMessage(), ""));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                LogUtils.info("CHECK_APP_ID", e.getMessage());
                if (listener != null) {
                    listener.onError(new UiError(500, e.getMessage(), ""));
                }
            }
        });
    }

    @Override
    public void login(Activity activity, String appKey,IUiListener listener) {
        // Only the first non-empty key is kept: with no meta-data, login(a, "k1", l) sets k1 and a
        // later login(a, "k2", l) still signs with k1.
        if(TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(appKey)){
            this.appKey = appKey;
        }
        this.login(activity, listener);
    }

    @Override
    public void login(Fragment fragment, IUiListener listener) {
        // getActivity returns null once the fragment is not attached, so login refuses rather than
        // pass a null Activity on.
        if (fragment.getActivity() == null) {
            throw new IllegalStateException("login fail, the fragment has detached");
        }

        login(fragment.getActivity(), listener);
    }

    @Override
    public void login(Fragment fragment, String appKey, IUiListener listener) {
        if(TextUtils.isEmpty(this.appKey) && !TextUtils.isEmpty(appKey)){
            this.appKey = appKey;
        }
        this.login(fragment, listener);
    }

    /**
     * Returns true when the request code belongs to this SDK, false otherwise, so the caller can
     * handle its own request codes.
     */
    @Override
    public boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (detached) {
            throw new IllegalStateException("openSMKApp fail, SMKApiImpl has been detached");
        }

        if (requestCode == 0x2af9) {
            // RESULT_OK without a code extra falls through to the error branch: with data present,
            // a missing errorCode extra defaults to 501.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("code")) {
                String code = data.getStringExtra("code");
                LogUtils.info("", "code = " + code);
                if (listener != null) {
                    listener.onComplete(code);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (listener != null) {
                    listener.onCancel();
                }
            } else {
                if (data == null) {
                    if (listener != null) {
                        // No Intent at all on a non-OK, non-cancel result reports 900.
                        listener.onError(new UiError(900, "", ""));
                    }
                } else {
                    if (listener != null) {
                        int code = data.getIntExtra("errorCode", 501);
                        String msg = data.getStringExtra("errorMessage");
                        String detail = data.getStringExtra("errorDetail");
                        listener.onError(new UiError(code, msg, detail));
                    }
                }
            }

            return true;
        } else if (requestCode == 0x2afa) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject json = null;
                // json stays null when the extra is missing, empty or not valid JSON, and
                // onComplete still receives that null.
                if (data != null && data.hasExtra("extra_response")){
                    String jsonstr = data.getStringExtra("extra_response");
                    LogUtils.info("", "extra_response = " + jsonstr);
                    if (!TextUtils.isEmpty(jsonstr)) {
                        try {
                            json = new JSONObject(jsonstr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                listener.onComplete(json);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCancel();
            } else {
                // Any result other than OK or cancel for this request reports 607.
                listener.onError(new UiError(607, "", "用户开卡失败"));
            }
            return true;
        } else {
            return false;
        }
    }



    @Override
    public boolean openSMKApp() {
        if (detached) {
            throw new IllegalStateException("openSMKApp fail, SMKApiImpl has been detached");
        }
        String ret;
        // isSMKAppInstalled applies the same signature check, so with checkSignature true a
        // mismatched package is not launched.
        if (isSMKAppInstalled()) {
            try {
                // getLaunchIntentForPackage can return null; the resulting exception, like any
                // failure from startActivity, is caught and logged, and the method returns false.
                context.startActivity(context.getPackageManager().
                        getLaunchIntentForPackage(""));
                return true;
            } catch (Exception e) {
                ret = "startActivity fail, exception = " + e.getMessage();
            }
        } else {
            ret = "open smk app failed, not installed or signature check failed";
        }
        LogUtils.info("", ret);
        return false;
    }



    @Override
    public void setDebugMode(boolean debugMode) {
        // Calls static LogUtils state, so the setting is not scoped to this instance.
        LogUtils.setLogcatEnabled(debugMode);
    }

    @Override
    public void setLogImpl(ILog logImpl) {
        // Calls the static LogUtils, so it sets the logger that receives LogUtils output rather
        // than one stored on this instance.
        LogUtils.setLogger(logImpl);
    }
}
