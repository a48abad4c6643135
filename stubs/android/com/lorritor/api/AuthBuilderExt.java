// Stand-in for the udcredit face SDK's flow builder (com.lorritor.api, not on Maven Central). The real SDK films the
// ID card and the face with the camera, checks them with native code and the vendor's servers; none of that exists
// here. start() reports, for the flow's first step, that the check could not be done on this device.
package com.lorritor.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorritor.component.AuthComponentFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AuthBuilderExt {
    private final OnResultCallListener listener;
    private final List<AuthComponentFactory.Component> follows = new ArrayList<>();

    public AuthBuilderExt(String partnerOrderId, String pubKey, String signTime, String sign, OnResultCallListener listener) {
        this.listener = listener;
    }

    public AuthBuilderExt setSessionId(String sessionId) {
        return this;
    }

    public AuthBuilderExt addFollow(AuthComponentFactory.Component component) {
        follows.add(component);
        return this;
    }

    public void start(Context context) {
        int opType = follows.isEmpty() ? 0 : follows.get(0).opType;
        JSONObject result = new JSONObject();
        try {
            result.put("success", "false");
            result.put("errorcode", "device_not_supported");
            result.put("message", "该设备不支持身份证识别与人脸认证");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResultCall(opType, result.toString(), result));
    }
}
