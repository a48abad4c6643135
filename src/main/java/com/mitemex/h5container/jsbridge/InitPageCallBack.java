/*
 * Called by JsWebViewClient at each page start to initialise page state.
 */
package com.mitemex.h5container.jsbridge;

//获取参数
public interface InitPageCallBack {
    void initPage();
    Object gerobj();
}
