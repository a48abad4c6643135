/*
 * Turns taps on notices, service entries and banners into navigation, and classifies link URLs
 * into display labels. Every tap handler first drops a blank jumpUrl. Where applicationName is
 * checked, an empty name means nothing happens, and an appStatus of 2 shows the offline message
 * instead of opening anything. Otherwise the tap goes to AuthUtils.jumpToThing, or, for non-module
 * banners, to a JumpParam passed to JumpUtils.toPage. Notice taps are two-step: saveNoticeParam
 * must store the parameter before toNoticeDetail can use it.
 */
package com.mitemex.hangzhoubanshi.tool.jump

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.h5.WebViewActivity
import com.mitemex.hangzhoubanshi.pages.home.bean.NewTokenRequest
import com.mitemex.hangzhoubanshi.pages.login.NewLoginActivity
import com.mitemex.hangzhoubanshi.base.BaseActivity
import com.mitemex.hangzhoubanshi.toastMessageOffline
import com.mitemex.hangzhoubanshi.tool.utils.DeviceUtils
import com.mitemex.hangzhoubanshi.tool.utils.SPUtils

object LinkUtils {
    //点击通知时要跳转的参数(需要缓存下)
    var noticeParam: LinkParam? = null
    fun saveNoticeParam(param: LinkParam){
        noticeParam = param
    }
    fun toNoticeDetail(context: Context){
        // Without an earlier saveNoticeParam call this returns silently.
        val temp = noticeParam ?: return
        Log.i("1655","1")
        // isBlank also rejects whitespace-only URLs such as "  ", whereas onServiceClickByNoName
        // uses TextUtils.isEmpty and lets them through.
        if(temp.jumpUrl.isBlank()){
            return
        }
        // Only an exactly empty name is skipped, so a name of " " still goes on to the status
        // check.
        if(!temp.applicationName.equals("")){
            // Status 2 stops navigation and only shows messageOffline.
            if(temp.appStatus==2){
                val messageOffline = temp.messageOffline
                context.toastMessageOffline(messageOffline)
            }else{
                AuthUtils.jumpToThing(context, temp)
            }
        }
    }

    /**
     * Same checks as onServiceClickByNoRequest; the only difference is the extra true passed to
     * jumpToThing.
     */
    fun onServiceClick(context: Context,param: LinkParam){
        if(param.jumpUrl.isBlank()){
            return
        }
        val temp = param
        if(!temp.applicationName.equals("")){
            if(temp.appStatus==2){
                val messageOffline = temp.messageOffline
                context.toastMessageOffline(messageOffline)
            }else{
                AuthUtils.jumpToThing(context, temp, true)
            }
            return
        }
    }

    /**
     * Skips the applicationName check, so entries with an empty name still navigate.
     */
    fun onServiceClickByNoName(context: Context,param: LinkParam){
        if(TextUtils.isEmpty(param.jumpUrl)){
            return
        }

        val temp = param
        if(temp.appStatus==2){
            context.toastMessageOffline(temp.messageOffline)
        }else{
            AuthUtils.jumpToThing(context, temp, true)
        }
    }

    fun onServiceClickByNoRequest(context: Context,param: LinkParam){
        if(param.jumpUrl.isBlank()){
            return
        }
        val temp = param
        if(!temp.applicationName.equals("")){
            if(temp.appStatus==2){
                val messageOffline = temp.messageOffline
                context.toastMessageOffline(messageOffline)
            }else{
                AuthUtils.jumpToThing(context, temp)
            }
        }
    }
    //点击banner的跳转类型
    //1.服务类型module
    //2.其他url跳转

    fun onBannerClick(context: Context,param: LinkParam){
        if(param.jumpUrl.isBlank()){
            return
        }
        val bannerItem = param

        // This is a string comparison, so any bannerType other than "1" takes the JumpParam route
        // below.
        if(bannerItem.bannerType=="1") {
            AuthUtils.jumpToThing(context, bannerItem, true)
        } else {
            val jumpParam = JumpParam()
            jumpParam.jumpUrl = bannerItem.jumpUrl
            jumpParam.appId = bannerItem.appId
            jumpParam.itemId = bannerItem.itemId
            // Set to the same "2" that the web page intents in this file carry.
            jumpParam.redirectType = "2"
            JumpUtils.toPage(context, jumpParam)
        }

    }

    /**
     * Differs from onBannerClick in two ways: jumpToThing gets no true flag, and the JumpParam
     * also copies authOfApp and isCityBrain.
     */
    fun onBannerClickNoRequest(context: Context,param: LinkParam){
        if(param.jumpUrl.isBlank()){
            return
        }
        val bannerItem = param

        if(bannerItem.bannerType=="1") {
            AuthUtils.jumpToThing(context, bannerItem)
        } else {
            val jumpParam = JumpParam()
            jumpParam.jumpUrl = bannerItem.jumpUrl
            jumpParam.appId = bannerItem.appId
            jumpParam.itemId = bannerItem.itemId
            jumpParam.autoOfApp =bannerItem.authOfApp
            jumpParam.isCityBrain =bannerItem.isCityBrain
            jumpParam.redirectType = "2"
            JumpUtils.toPage(context, jumpParam)
        }

    }
    fun goToDriverRoomPage(activity: Activity?){
        // A logged-out user is sent to the login screen instead, and only when an activity was
        // given.
        if (App.getInstance().isLogin()) {

            val jumpParam = JumpParam()
            jumpParam.jumpUrl = "https://dash.city-five.example/cockpit/m/global/#/"
            jumpParam.redirectType="2"
            //请求
            val request = NewTokenRequest(
                "android",
                DeviceUtils.getAppVersionName(),
                null,
                SPUtils.getString("token", "")
            )
            ApiTrueClient.getInstance()
                .service
                .getDriverRoomURL(request)
                .compose(NetworkScheduler.compose())
                .subscribe(object: ApiResponse<String?>(activity){
                    // The server's returned string becomes the page URL, and a null result opens
                    // the web page with an empty URL.
                    override fun success(data: String?) {
                        val intent = Intent(context, WebViewActivity::class.java)
                        intent.putExtra("extra_h5_url",data?:"")
                        intent.putExtra("shareType","服务")
                        intent.putExtra("shareId", "")
                        intent.putExtra("applicationId", "")
                        intent.putExtra("redirectType", "2")
                        context?.startActivity(intent)
                        BaseActivity.pageStartAnim(context as Activity)
                    }

                    override fun failure(apiError: ApiError) {
                        super.failure(apiError)
                        // Only token errors lead to the login screen; every other error gets just
                        // the default handling from super.failure.
                        if(isTokenError(apiError.errCode)) {//处理token过期
                            if (activity != null){
                                NewLoginActivity.showLogin(activity)
                            }

                        }
                    }
                })
        } else {
            activity?.let {
                NewLoginActivity.showLogin(activity)
            }
        }

    }


    /**
     * Checks run top to bottom and the first match wins. For example, "app:hzbanshi/search?pay=1"
     * returns 我要缴费 because "pay" is tested before "search".
     */
    fun urlToJumpType(url: String): String {
        if (url.startsWith("banshi://appTemplate")) {
            return "新应用模板"
        }
        if (url.startsWith("banshi://appModel")) {
            return "老应用模板"
        }
        if (url.startsWith("banshi://appMultipleService")) {
            return "组合服务"
        }
        // Within this scheme, a URL that matches none of the keywords is labelled 其他.
        if (url.startsWith("app:hzbanshi")) {
            if (url.contains("richScan")) {
                return "扫一扫"
            }
            if (url.contains("guide")) {
                return "办事指南"
            }
            if (url.contains("doCase")) {
                return "我要办理"
            }
            if (url.contains("pay")) {
                return "我要缴费"
            }
            if (url.contains("search")) {
                return "我要查询"
            }
            if (url.contains("appoint")) {
                return "我要预约"
            }
            if (url.contains("appiontdetail")) {
                return "预约详情"
            }
            if (url.contains("areaService")) {
                return "区县服务"
            }
            if (url.contains("classify")) {
                return "全部服务"
            }
            if (url.contains("model/myWorkTab")) {
                return "跳转办事页"
            }
            return "其他"
        }
        // This prefix also covers "https" URLs.
        if (url.startsWith("http")) {
            if (url.contains("/qrCodeMTichet_ordinaryTichet/first.html")) {
                return "扫码乘车"
            }
            if (url.contains("/hcswebapp/mobile?entry_type=jtkf")) {
                return "智能客服"
            }
            if (url.contains("app.portal-one.example/H5MultipleService")
                || url.contains("service.portal-one.example/H5MultipleService")
                || url.contains("test.vendor-two.example/H5MultipleService")
                || url.contains("app.city-three.example/H5MultipleService")
                || url.contains("app.host-four.example:11180/H5MultipleService")
            ) {
                return "H5组合服务"
            }
            if (url.contains("app.portal-one.example/h5Template")
                || url.contains("service.portal-one.example/h5Template")
                || url.contains("test.vendor-two.example/h5Template")
                || url.contains("app.city-three.example/h5Template")
                || url.contains("app.host-four.example:11180/h5Template")
            ) {
                return "H5新应用模板"
            }
            if (url.contains("app.portal-one.example")
                || url.contains("service.portal-one.example")
                || url.contains("activity.vendor-two.example")
                || url.contains("app.city-three.example")
                || url.contains("app.host-four.example:11180")
            ) {
                return "事项服务"
            }
            if (url.endsWith("pdf", true)) {
                return "PDF下载"
            }
            // Checked after the PDF test, so a PDF link on that domain is labelled PDF下载.
            if (url.contains("zjzwfw.gov.cn", true)) {
                return "浙里办事项"
            }
            // Any other http or https URL counts as an external link.
            return "外链"
        }
        // URLs with none of the recognised prefixes, including an empty string, are labelled 其他.
        return "其他"
    }
}
