package com.torvalio.idcard_face_verification.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the sign request (UDSign_NC): the SDK's public key and the caller's business fields.
 */
public class GetSignRequest extends JSONObject {

    public GetSignRequest(String pubKey, String businessSerialNo, String merchantId, String actionType,
                          String callBackUrl, String channel) {
        try {
            put("pub_key", pubKey);
            put("businessSerialNo", businessSerialNo);
            put("merchantId", merchantId);
            put("actionType", actionType);
            put("callBackUrl", callBackUrl);
            put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
