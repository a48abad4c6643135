package com.valrobex.open.openapi;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valrobex.open.auth.IUiListener;
import com.valrobex.open.bean.DRANODOR_API;
import com.valrobex.open.utils.ILog;

public interface ISMKAPI {

    /**
     * 设置是否打印debug日志。
     * @param debug 是否打印debug日志
     */
    void setDebugMode(boolean debug);

    /**
     * 如果第三方有自己的一套日志系统，并想自行处理SDK的日志，请实现{@link ILog}接口，
     * 设置之后SDK日志将回调到{@link ILog}的实现类中
     * @param log 日志实现类
     */
    void setLogImpl(ILog log);

    /**
     * 判断是否安装了杭州市民卡APP
     * @return true为已安装，false为未安装
     */
    boolean isSMKAppInstalled();

    /**
     * 判断杭州市民卡APP是否支持登录接口
     * @return 是否支持登录接口
     */
    @Deprecated
    boolean isSMKAppSupportAPI();

    /**
     * 判断杭州市民卡APP支持的API
     * @param API 具体接口
     * @return 是否支持该接口
     */
    boolean isSMKAppSupportAPI(DRANODOR_API API);

    /**
     * 打开杭州市民卡APP
     * @return 是否打开成功，true为成功，false为失败
     */
    boolean openSMKApp();

    /**
     * 拉起杭州市民卡，申请登录。
     * @param activity 回调Activity
     * @param listener 回调
     */
    void login(Activity activity, IUiListener listener);

    /**
     * 拉起杭州市民卡，申请登录。
     * @param fragment 回调Fragment
     * @param listener 回调
     */
    void login(Fragment fragment, IUiListener listener);

    boolean onActivityResultData(int requestCode, int resultCode, Intent intent, IUiListener listener);

    /**
     * 拉起杭州市民卡，申请登录。
     * @param activity 回调Activity
     * @param appKey 未从meta-data读取到appKey时使用
     * @param listener 回调
     */
    void login(Activity activity, String appKey, IUiListener listener);

    /**
     * 拉起杭州市民卡，申请登录。
     * @param fragment 回调Fragment
     * @param appKey 未从meta-data读取到appKey时使用
     * @param listener 回调
     */
    void login(Fragment fragment, String appKey, IUiListener listener);

    /**
     * 释放ISMKAPI，之后不能再调用其它方法
     */
    void detach();

    /**
     * 获取骑行码
     * @param activity 回调Activity
     * @param extData 与第三方订单等业务相关信息
     * @param listener 回调
     */
    void getRidingQRCode(Activity activity, String extData, IUiListener listener);

    /**
     * 绑定杭州市民卡
     * @param activity 回调Activity
     * @param extData 与第三方订单等业务相关信息
     * @param listener 回调
     */
    void bindCard(Activity activity, String extData, IUiListener listener);
}
