package com.dranodor.paysdk.listener;

/**
 * note：UI接口
 */
public interface IUIListener {

    /**=】支付处理中（相当于loading）**/
    void onProcess();

    /**=】支付成功**/
    void onSuccess();

    /**=】支付失败**/
    void onFail();

    /**=】取消支付**/
    void onCancel();
}
