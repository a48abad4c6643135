// Stand-in for the udcredit face SDK's result listener (com.lorritor.api, not on Maven Central): each step of an
// AuthBuilderExt run reports here with its op type (0 ID-card OCR, 2 liveness, 8 face comparison, 9 identity check).
package com.lorritor.api;

import org.json.JSONObject;

public interface OnResultCallListener {
    void onResultCall(int opType, String resJson, JSONObject jsonObject);
}
