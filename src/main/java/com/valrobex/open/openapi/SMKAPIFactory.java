package com.valrobex.open.openapi;

import android.content.Context;

import com.valrobex.open.utils.LogUtils;

/**
 * 杭州市民卡Open SDK的入口，获取{@link ISMKAPI}的实例.
 * 
 * 开发者可以通过 {@link #createWXAPI(Context, String)} 来获取{@link ISMKAPI}的实例。
 *
 */
public class SMKAPIFactory {
  
    private SMKAPIFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    /**
     * 创建ISMKAPI接口
     * <br>使用结束后，请调用{@link ISMKAPI#detach()}释放引用。
     * @param context Any context is ok.
     * @param appId 应用的appId
     * @return ISMKAPI接口
     */
    public static ISMKAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * 创建ISMKAPI接口
     * <br>使用结束后，请调用{@link ISMKAPI#detach()}释放引用。
     * @param context Any context is ok.
     * @param appId 应用的appId
     * @param checkSignature 是否校验杭州市民卡APP的签名
     * @return ISMKAPI接口
     */
    public static ISMKAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        LogUtils.debug("", appId + ", checkSignature = " + checkSignature);
        return new SMKApiImpl(context, appId, checkSignature);
    }
}
