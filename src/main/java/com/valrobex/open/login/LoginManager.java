/*
 * Runs an app login against the SMK service in a chain of HttpPoster calls: checkUserRelation
 * verifies over HTTP that the app and user are linked, then either launches an external payment
 * activity or continues to queryVirtualCard and fetchQrCode. Each step reports failures to the
 * IUiListener with its own numeric code, and only the last step calls onComplete. The single
 * shared instance keeps the last verified user id and the auth URL returned by the relation check.
 * loginWithCache reuses them to skip the network check for the same user.
 */
package com.valrobex.open.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrobex.open.auth.IUiListener;
import com.valrobex.open.auth.UiError;
import com.valrobex.open.bean.ApiResponse2;
import com.valrobex.open.bean.CardInfo2;
import com.valrobex.open.bean.DRANODOR_API;
import com.valrobex.open.bean.QRCode;
import com.valrobex.open.bean.ServerTimeResponse;
import com.valrobex.open.bean.UserAuthInfo;
import com.valrobex.open.openapi.SMKApiImpl;
import com.valrobex.open.utils.CommonUtils2;
import com.valrobex.open.utils.HttpPoster;
import com.valrobex.open.utils.LoadingDialog2;
import com.valrobex.open.utils.LogUtils;
import com.valrobex.open.utils.SignUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static LoginManager instance;
    private LoadingDialog2 loadingDialog;
    /**
     * Set only when a relation check returns PY0000 or PY2100; loginWithCache compares it with the
     * incoming user id to decide whether webUrl may be reused.
     */
    private String cachedUserId;
    /**
     * Auth URL from the last successful or PY2100 relation check; startSmkPay appends client and
     * uid query parameters to it.
     */
    private String webUrl;

    private LoginManager(){

    }

    /**
     * Creates the shared instance lazily on first use; clearInstance resets it, which also drops
     * cachedUserId and webUrl.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized(LoginManager.class) {
                if(instance == null) instance = new LoginManager();
            }
        }
        return instance;
    }

    /**
     * Example: webUrl "path?x=1", applicationId "A" and userId "U" give "path?x=1&client=A&uid=U".
     * Without a "?", the parameters start with "?client=" instead.
     */
    private void startSmkPay(Activity activity, String applicationId,  String userId){
        // If webUrl is empty, url stays null and the bundle carries a null open_url.
        String url = null;
        if(!TextUtils.isEmpty(webUrl)){
            url = webUrl.contains("?") ? webUrl + "&client=" + applicationId + "&uid=" + userId :
                    webUrl + "?client=" + applicationId + "&uid=" + userId;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Implicit view intent matched only by MIME type; its result comes back to the activity's
        // onActivityResult under request code 11002.
        intent.setType("smkpay/");
        Bundle bundle = new Bundle();
        bundle.putString("packageName", activity.getPackageName());
        bundle.putString("open_url", url);
        intent.putExtra("open_sdk_bundle", bundle);
        activity.startActivityForResult(intent, 11002);
    }

    //校验是否对接该AppId
    private void checkUserRelation(SMKApiImpl smkApi, Activity activity, String applicationId, String clientSecret, String userId, IUiListener listener, boolean startPay){
        // Only appid, packagename, style and timestamp go into the signature; the JSON body
        // repeats those four, adds uid and carries the resulting sig.
        String packageName = activity.getPackageName();
        // Read once into a local so the signed value and the value sent in the body are the same
        // string.
        String timestamp  = SignUtil.getTimestamp();

        List<SignUtil.Param> params = new LinkedList<>();
        params.add(new SignUtil.Param("appid", applicationId));
        params.add(new SignUtil.Param("packagename", packageName));
        params.add(new SignUtil.Param("style", "app"));
        params.add(new SignUtil.Param("timestamp", timestamp));
        String sig = SignUtil.sign(params, clientSecret);

        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("uid", userId);
            jsonParams.put("appid", applicationId);
            jsonParams.put("packagename", packageName);
            jsonParams.put("style", "app");
            jsonParams.put("timestamp", timestamp);
            jsonParams.put("sig", sig);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every outcome ends in a listener call except the two early returns in the PY0000 branch.
        // Those returns hand off to startSmkPay or queryVirtualCard and skip the dismiss call at
        // the end of onSuccess.
        HttpPoster.post(smkApi, "https://relation.example/busper/relation/1.0.0/isRelation", jsonParams.toString(), new HttpPoster.Callback2(){

            @Override
            public void onError(Exception ex) {
                dismissLoadingDialog();
                LogUtils.info("CHECK_USER_RELATION", ex.getMessage());
                if(listener!=null){
                    listener.onError(new UiError(500, ex.getMessage(), "校验appId时报错"));
                }
            }

            @Override
            public void onSuccess(String response) {
                try {
                    ApiResponse2 resp = new ApiResponse2(response);
                    // On PY0000 the user id and auth URL are cached before the card check. The
                    // flow continues only if both card number and user name are present; if either
                    // is missing it reports 601.
                    if ("PY0000".equals(resp.getCode())) {
                        UserAuthInfo userAuthInfo = new UserAuthInfo(resp.getResponse());
                        cachedUserId = userId;
                        webUrl = userAuthInfo.getAuthUrl();
                        if(TextUtils.isEmpty(userAuthInfo.getSmkUserCardNo()) || TextUtils.isEmpty(userAuthInfo.getSmkUserName())){
                            if(listener!=null) listener.onError(new UiError(601, resp.getCode() + resp.getMsg(), "用户未开卡"));
                        }else if(startPay){
                            startSmkPay(activity, applicationId, userId);
                            return;
                        }else{
                            queryVirtualCard(smkApi, userAuthInfo, listener);
                            return;
                        }
                    }else {
                        if(listener!=null) {
                            // PY2100 still caches the user id and auth URL before reporting 600. A
                            // later loginWithCache for the same user can then open the payment
                            // activity without a new check.
                            if("PY2100".equals(resp.getCode())) {
                                UserAuthInfo userAuthInfo = new UserAuthInfo(resp.getResponse());
                                cachedUserId = userId;
                                webUrl = userAuthInfo.getAuthUrl();
                                listener.onError(new UiError(600, resp.getCode() + resp.getMsg(), "用户未开卡"));
                            }else if ("PY0042".equals(resp.getCode())) {
                                listener.onError(new UiError(501, resp.getCode() + resp.getMsg(), "获取用户信息异常"));
                            } else if("YZ0009".equals(resp.getCode())){
                                listener.onError(new UiError(503, resp.getCode() + resp.getMsg(), "请检查您的appkey"));
                            } else if("YZ0010".equals(resp.getCode()) || "YZ0013".equals(resp.getCode())){
                                listener.onError(new UiError(502, resp.getCode() + resp.getMsg(), "请检查您的appId"));
                            } else {
                                listener.onError(new UiError(501, resp.getCode() + resp.getMsg(), "校验appId时报错"));
                            }
                        }
                    }
                } catch (JSONException ex){
                    if(listener!=null){
                        listener.onError(new UiError(500, ex.getMessage(), "获取用户开卡信息时报错"));
                    }
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Second step: looks up the user's virtual card by name, id number and user id taken from the
     * relation check result.
     */
    private void queryVirtualCard(SMKApiImpl smkApi, UserAuthInfo userAuth, IUiListener listener){
        final String qryUrl = "https://citysvc.example/alilife/app/getVirCardList.ext";
        JSONObject params = new JSONObject();
        try {
            // In org.json, putting a null value removes the key, so cardNo is absent from the
            // request body.
            params.put("cardNo", null);
            params.put("name", userAuth.getSmkUserName());
            params.put("oidno", userAuth.getSmkUserCardNo());
            params.put("userId", userAuth.getSmkUserId());
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }
        HttpPoster.post(smkApi, qryUrl, params.toString(), new HttpPoster.Callback2() {
            @Override
            public void onSuccess(String response) {
                try {
                    ServerTimeResponse resp = new ServerTimeResponse(response);
                    // Only code 0 is parsed into a card; any other code reports 501 with the
                    // server message.
                    if(resp.getCode()==0) {
                        CardInfo2 cardInfo = new CardInfo2(resp.getResponse());
                        // Status 2 reports 602, 3 reports 603, 4 reports 601 and 5 reports 606.
                        // Only status 1 can continue to the QR code request.
                        switch (cardInfo.getStatus()) {
                            case 3:
                                listener.onError(new UiError(603, "挂失", "已开卡，用户已挂失"));
                                break;
                            case 2:
                                listener.onError(new UiError(602, "冻结", "已开卡，卡冻结状态"));
                                break;
                            case 4:
                                listener.onError(new UiError(601, "销户", "用户开过卡，但已销户"));
                                break;
                            case 5:
                                listener.onError(new UiError(606, "退卡中", "已开卡，用户申请退卡中"));
                                break;
                            case 1:
                                // A non-zero unilateral count reports 604. Example: subtype "11"
                                // with wmoney 0 fails the under-1 test and reports 605; subtype
                                // "11" with wmoney 5, or any other subtype, calls fetchQrCode.
                                if(cardInfo.getUnilateralCount()==0){
                                    if("11".equals(cardInfo.getCardSubType()) && cardInfo.getWmoney()<1){
                                        listener.onError(new UiError(605, "卡余额不足", "已开卡，卡余额不足"));
                                    }else {
                                        fetchQrCode(smkApi, userAuth.getToken(), cardInfo.getCardNo(), listener);
                                        // Returning skips the dismiss call below, so fetchQrCode's
                                        // callbacks close the dialog.
                                        return;
                                    }
                                } else{
                                    listener.onError(new UiError(604, "存在单边", "已开卡，存在单边账"));
                                }
                                break;
                            default:
                                // Any other status reports 601 when no card number came back and
                                // 900 when one did.
                                if(cardInfo.getCardNo()==null) {
                                    listener.onError(new UiError(601, resp.getCode() + resp.getMsg(), "用户未开卡"));
                                }else {
                                    listener.onError(new UiError(900, "未知异常", "虚拟卡状态异常"));
                                }
                                break;
                        }
                    }else if(listener!=null){
                        listener.onError(new UiError(501, resp.getMsg(), "获取虚拟卡失败"));
                    }
                }catch (Exception ex){
                    if(listener!=null){
                        listener.onError(new UiError(500, ex.getMessage(), "获取虚拟卡时报错"));
                    }
                }
                dismissLoadingDialog();
            }

            @Override
            public void onError(Exception ex) {
                dismissLoadingDialog();
                LogUtils.info("getVirCard", ex.getMessage());
                if(listener!=null){
                    listener.onError(new UiError(500, ex.getMessage(), "获取虚拟卡时报错"));
                }
            }
        });
    }

    /**
     * Final step: posts the card number and access token and, on code 0, delivers the parsed
     * QRCode through onComplete.
     */
    private void fetchQrCode(SMKApiImpl smkApi, String accessToken, String cardNo, IUiListener listener){
        final String qryUrl = "https://citysvc.example/alilife/app/getQRCodeList.ext";
        JSONObject params = new JSONObject();
        try {
            params.put("cardNo", cardNo);
            params.put("accessToken", accessToken);
        }catch (org.json.JSONException e){
            e.printStackTrace();
        }

        HttpPoster.post(smkApi, qryUrl, params.toString(), new HttpPoster.Callback2(){
            @Override
            public void onSuccess(String response) {
                // Dismissed before parsing, so the dialog closes whether the result is a QR code
                // or an error.
                dismissLoadingDialog();
                try {
                    ServerTimeResponse resp = new ServerTimeResponse(response);
                    if(resp.getCode()==0) {
                        QRCode qrCode = new QRCode(resp.getResponse());
                        if(listener!=null) listener.onComplete(qrCode);
                    }else if(listener!=null){
                        listener.onError(new UiError(501, resp.getMsg(), "获取二维码失败"));
                    }
                }catch (JSONException e){
                    if(listener!=null){
                        listener.onError(new UiError(500, e.getMessage(), "获取二维码时报错"));
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
                dismissLoadingDialog();
                LogUtils.info("getQRCode", ex.getMessage());
                if(listener!=null){
                    listener.onError(new UiError(500, ex.getMessage(), "获取二维码时报错"));
                }
            }
        });
    }

    /**
     * The next getInstance builds a fresh object with no cached user id or auth URL.
     */
    public static void clearInstance () {
        instance = null;
    }

    /**
     * Clearing the reference after dismissing makes later calls from other callbacks do nothing.
     */
    private void dismissLoadingDialog(){
        if(loadingDialog!=null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Always runs the full relation check with startPay false and ignores any cached URL; with no
     * network it reports 700 and sends no request.
     */
    public void login(SMKApiImpl smkApi, Activity activity, String applicationId, String clientSecret, String userId, IUiListener listener){
        if(CommonUtils2.isNetworkAvailable(activity)) {
            checkUserRelation(smkApi, activity, applicationId, clientSecret, userId, listener, false);
        }else if(listener !=null){
            listener.onError(new UiError(700, "网络异常", "校验appid时网络异常"));
        }
    }

    //有缓存地址时直接打开市民卡支付，否则先校验用户关系
    public void loginWithCache(SMKApiImpl smkApi, Activity activity, String applicationId, String clientSecret, String userId, IUiListener listener){
        // The checks run in order: app installed (404), API support (403), then either cache reuse
        // or a relation check with startPay true.
        if (!smkApi.isSMKAppInstalled()) {
            LogUtils.info("DRANODOR.SMKApiImpl", "login failed, not installed or signature check failed");
            if(listener!=null) {
                listener.onError(new UiError(404, "未检测到杭州市民卡APP", "手机上未安装杭州市民卡APP，或者当checkSignature为true时APK包验签不通过"));
            }
        }else if (!smkApi.isSMKAppSupportAPI(DRANODOR_API.API_GET_RIDINGQRCODE)) {
            LogUtils.info("DRANODOR.SMKApiImpl", "login failed, don't support API");
            if(listener!=null) {
                listener.onError(new UiError(403, "杭州市民卡APP版本过低", "手机上杭州市民卡APP版本过低，需先更新到5.1.1以上(含)的版本"));
            }
        }else {
            // Reuse needs a non-empty webUrl and the same user id as the last check; a null userId
            // throws NullPointerException here.
            if (!TextUtils.isEmpty(webUrl) && userId.equals(cachedUserId)) {
                // The cached path sends no request and calls no listener method; any result comes
                // back only through the launched activity.
                startSmkPay(activity, applicationId, cachedUserId);
            } else {
                if (CommonUtils2.isNetworkAvailable(activity)) {
                    checkUserRelation(smkApi, activity, applicationId, clientSecret, userId, listener, true);
                } else if(listener !=null){
                    listener.onError(new UiError(700, "网络异常", "校验appid时网络异常"));
                }
            }
        }
    }
}
