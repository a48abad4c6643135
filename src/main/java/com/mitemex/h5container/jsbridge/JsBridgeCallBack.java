/*
 * Returns a bridge call's result: a result map, or an error code with the callback name.
 */
package com.mitemex.h5container.jsbridge;

import java.util.HashMap;

public interface JsBridgeCallBack {

    void onSuccess(HashMap jsonObject);

    void onFail(Integer errorCode, String reFun);
}
