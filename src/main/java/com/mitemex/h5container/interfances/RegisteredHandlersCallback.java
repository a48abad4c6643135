/*
 * Declares the native actions that page scripts can request through the bridge, one method per
 * action. Most methods receive either a bean holding the request's parameters or plain strings,
 * numbers and flags, and every method also receives a JsBridgeCallBack. Every method is void, so
 * an implementer answers the page, success or failure, only through that callback's onSuccess or
 * onFail. jsCallNative is the generic entry: it gets a raw function name and parameter map instead
 * of a dedicated bean.
 */
package com.mitemex.h5container.interfances;

import com.google.gson.internal.LinkedTreeMap;
import com.mitemex.h5container.bean.AlertBean;
import com.mitemex.h5container.bean.ChooseImageBean;
import com.mitemex.h5container.bean.ChoosePhoneContactBean;
import com.mitemex.h5container.bean.CollectionBean;
import com.mitemex.h5container.bean.ConfirmAlertBean;
import com.mitemex.h5container.bean.DownLoadFileBean;
import com.mitemex.h5container.bean.EvaluateBean;
import com.mitemex.h5container.bean.FaceDetectionBean;
import com.mitemex.h5container.bean.LoginOutBean;
import com.mitemex.h5container.bean.MakePhoneCallBean;
import com.mitemex.h5container.bean.OpenMapBean;
import com.mitemex.h5container.bean.PayCitizenCardBean;
import com.mitemex.h5container.bean.PayOfExhibition;
import com.mitemex.h5container.bean.SetTitleBarLeftButtonBean;
import com.mitemex.h5container.bean.SetTitleBarRightButtonBean;
import com.mitemex.h5container.bean.SetTitleBarTextBean;
import com.mitemex.h5container.bean.SetTitleMenuBean;
import com.mitemex.h5container.bean.ShareBean;
import com.mitemex.h5container.bean.ShowActionSheetBean;
import com.mitemex.h5container.bean.ShowLoadingBean;
import com.mitemex.h5container.bean.ShowToastBean;
import com.mitemex.h5container.bean.YouDunFaceDetectionBean;
import com.mitemex.h5container.jsbridge.JsBridgeCallBack;

/** 注册前端js调用的方法
    */
public interface RegisteredHandlersCallback  {

    /**
     * Each bean carries the decoded parameters of one page request, and the callback is the only
     * channel back to the waiting page script.
     */
    void  jsCallAlertInfo(AlertBean bean, JsBridgeCallBack callBack);//弹出框
    void  jsCallToast(ShowToastBean currency,JsBridgeCallBack callBack);//吐丝
    void  jsCallShowLoading(ShowLoadingBean currency,JsBridgeCallBack callBack);//加载框
    /**
     * Pairs with jsCallShowLoading and carries no request data, only the callback.
     */
    void  jsCallHideLoading(JsBridgeCallBack callBack);
    void jsCallConfirmAlert(ConfirmAlertBean currency,JsBridgeCallBack callBack);//弹出确认取消框
    void jsCallChooseImage(ChooseImageBean currency,JsBridgeCallBack callBack);//获取图片
    void jsCallDownLoadFile(DownLoadFileBean currency,JsBridgeCallBack callBack);//下载文件
    void jsCallScanCode(JsBridgeCallBack callBack);//二维码
    void jsCallGetLocation(JsBridgeCallBack callBack);//获取地址
    void jsCallOpeanMap(OpenMapBean currency, JsBridgeCallBack callBack);//打开地图
    void jsCallMakePhoneCall(MakePhoneCallBean currency, JsBridgeCallBack callBack);//打开电话
    void jsCallCollection(CollectionBean currency, JsBridgeCallBack callBack);//收藏
    void jsCallShare(ShareBean currency, JsBridgeCallBack callBack);//分享
    /**
     * The injected bridge script calls window.yl.readydo() after a success reply whose callback
     * key contains callbackconfig, so answering this callback with onSuccess is what lets the page
     * run its ready logic.
     */
    void jsCallConfig(JsBridgeCallBack callBack);//准备初始化完成
    void jsCallFaceDetection(FaceDetectionBean currency,JsBridgeCallBack callBack);//人脸识别
    /**
     * This method and jsCallYouDunIDCard take the same YouDunFaceDetectionBean, so both requests
     * share one parameter shape.
     */
    void jsCallYouDunFaceDetection(YouDunFaceDetectionBean currency,  JsBridgeCallBack callBack);//人脸识别=>有盾接口
    void jsCallYouDunIDCard(YouDunFaceDetectionBean currency,JsBridgeCallBack callBack);//身份证识别(有盾)
    void jsCallSetTitleBarText(SetTitleBarTextBean currency,JsBridgeCallBack callBack);//设置标题栏目中间的文本信息
    void jsCallSetTitleBarLeftButton(SetTitleBarLeftButtonBean currency,JsBridgeCallBack callBack);//是否选则隐藏返回
    void jsCallSetTitleBarRightButton(SetTitleBarRightButtonBean currency,JsBridgeCallBack callBack);//是否选则隐藏右边的
    void jsCallSetTitleMenu(SetTitleMenuBean currency,JsBridgeCallBack callBack);//控制右侧图标
    void jsCallChooseVideo(JsBridgeCallBack callBack);//选着视频
    void jsCallChoosePhoneContact(ChoosePhoneContactBean currency,JsBridgeCallBack callBack);//获取电话
    /**
     * Takes no parameters; only the callback distinguishes this request from jsCallRequireAuth.
     */
    void jsCallUserLogin(JsBridgeCallBack callBack);//已经登录
    void jsCallRequireAuth(JsBridgeCallBack callBack);//未登录
    void jsCallFeedback(EvaluateBean currency, JsBridgeCallBack callBack);//评价
    void jsCallCloseWebView(JsBridgeCallBack callBack);//关闭webview
    void jsCallLoginOut(LoginOutBean currency, JsBridgeCallBack callBack);//退出登录
    void jsCallPay(PayOfExhibition currency, JsBridgeCallBack callBack);//支付


    /**
     * Receives the function name and its parameters as a Gson LinkedTreeMap, keyed by parameter
     * name, for requests that have no typed bean.
     */
    void jsCallNative(String funName, LinkedTreeMap<String, Object> value,JsBridgeCallBack callBack);//调用原生控件

    void jsCallShowShowActionSheet(ShowActionSheetBean currency, JsBridgeCallBack callBack);//底部菜单

    /**
     * Both the icon text and its value arrive as plain strings rather than a bean.
     */
    void showRightIcon(String text,final String  value, JsBridgeCallBack callBack);//更改导航栏图标

    /**
     * Short overload that takes the share request as two strings.
     */
    void  getappshare(String share, String param, JsBridgeCallBack callBack);//分享

    /**
     * Long overload that takes each share field separately, with healthDataObj passed as a double.
     */
    void  getappshare(String sharetitle,String shareContentUrl,String imgUrl,String sharePlatform,
                      String listdata,String title,double healthDataObj,  JsBridgeCallBack callBack);//分享
    void  goNative(String nativeNameStr,JsBridgeCallBack callBack);

    void  payCitizenCard(PayCitizenCardBean currency,JsBridgeCallBack callBack);//市民卡付款

    void getvideoCamera(String content,String vioPath,String imgPath, JsBridgeCallBack callBack);//摄像头

    /**
     * The boolean selects whether the arrow is shown or hidden.
     */
    void  showArrow (boolean showOb, JsBridgeCallBack callBack);//控制顶部隐藏显示箭头
    void  getPersonCard(String personCardStr,String backUrl,JsBridgeCallBack callBack);//人像图片上传

    void  getIdCardPhoto(String idCardPhote, JsBridgeCallBack callBack);//身份证信息
    void getFirstEnjoyAndThenPayQRCode(JsBridgeCallBack callBack);//先享后付获取二维码
    void getFirstEnjoyAndThenPayAuthorization(JsBridgeCallBack callBack);//先享后付获取Authorization



    void zlbLegalLogin(String legalObjStr, JsBridgeCallBack callBack);//法人登录
    /**
     * Takes no parameters; endSpeak is its counterpart and carries the speech result string.
     */
    void  startSpeak(JsBridgeCallBack callBack);//开始语音

    void  endSpeak(String returnSpeak,JsBridgeCallBack callBack);//结束语音



    /**
     * Reuses the FaceDetectionBean of jsCallFaceDetection.
     */
    void  faceDetectionImage(FaceDetectionBean currency, JsBridgeCallBack callBack);//人脸识别帧图片


}
