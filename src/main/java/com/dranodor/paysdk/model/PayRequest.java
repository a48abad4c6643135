/*
 * Builds the JSON request body from a fixed channel tag, the caller's client string and the order
 * nested as a JSON object.
 */
package com.dranodor.paysdk.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayRequest extends JSONObject {

    public PayRequest(String sendClient, SMKOrder order) {
        super();
        try {
            put("sendChl", "dranodor.paysdk");
            put("sendClient", sendClient);
            put("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
