/*
 * Wires the app into the Jupiter web container, its single sign-on and its scanner through
 * service-bus lookups. initJupiter starts the launcher and verify SDK, tags the web user agent and
 * sets the map privacy flags. user registers an SSO account provider that returns the given name,
 * ID card and account type. open and showScan first fill that provider from
 * App.getInstance().userInfo, then start a URL or a scan. Each lookup may return null, and the
 * call then does nothing.
 */
package com.mitemex.hangzhoubanshi.tool.jupiter

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.ali.zw.mvp.jupiter.api.provider.IJupiterUAProvider
import com.alibaba.gov.android.api.jupiter.IJupiterPluginService
import com.alibaba.gov.android.api.jupiter.IJupiterService
import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider
import com.alibaba.gov.android.api.router.IRouterService
import com.alibaba.gov.android.api.scan.IScanCodeService
import com.alibaba.gov.android.foundation.ApplicationAgent
import com.alibaba.gov.android.launch.GovLauncher
import com.alibaba.gov.android.servicebus.manager.ServiceManager
import com.alibaba.jupiter.extension.sso.ISSOAccountProvider
import com.alibaba.jupiter.extension.sso.ISSOService
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.amap.api.maps.MapsInitializer
import com.mitemex.hangzhoubanshi.App

object JupiterUtil {

    /**
     * Part of the guard in user(): a provider is registered only while this is false and the name
     * and ID card are both non-empty.
     */
    private var isInitUser = false

    /**
     * Call once at startup, before the other methods, with the Application that owns the process.
     */
    fun initJupiter(application: Application) {
        GovLauncher.init(application)
        ServiceFactory.init(ApplicationAgent.getApplication())

        // The tag is added again in open() just before each URL starts.
        addUA("citybrain_ty")

        // Marks the map privacy notice as shown and agreed, using the application from
        // ApplicationAgent.
        MapsInitializer.updatePrivacyShow(ApplicationAgent.getApplication(),true,true)
        MapsInitializer.updatePrivacyAgree(ApplicationAgent.getApplication(),true)

    }

    /**
     * 注册插件
     *
     * @param apiName 你的apiName
     */
    fun register(apiName: String) {
        val service = ServiceManager.getInstance().getService(
            IJupiterPluginService::class.java.name
        ) as IJupiterPluginService?
    }

    /**
     * 添加ua信息
     *
     * @param ua ua信息
     */
    fun addUA(ua: String) {
        // If the bus has no IJupiterService, nothing is registered and no error is raised.
        val service = ServiceManager.getInstance().getService(
            IJupiterService::class.java.name
        ) as IJupiterService?
        if (service != null) {
            // The provider is a new anonymous object keyed by the UA provider interface name,
            // closing over this call's ua.
            service.registerProvider(
                IJupiterUAProvider::class.java.name,
                object : IJupiterUAProvider {
                    override fun getUA(defaultUA: String): String {
                        Log.d("Jupiter", "getUA: $defaultUA;$ua")
                        // For example, a defaultUA of "Mozilla/5.0" with ua "citybrain_ty" gives
                        // "Mozilla/5.0 citybrain_ty".
                        return "$defaultUA $ua"
                    }
                } as IJupiterProvider?
            )
        }
    }

    /**
     * 初始化用户信息
     *
     * @param name         用户姓名
     * @param userIdCard   身份证号
     * @param userType     账户类型
     * @param isClear      是否先清除cookie
     */
    fun user(name: String, userIdCard: String, userType: Int,isClear: Boolean = false) {
        // Cookies are cleared before the guard, so a clearing call always drops the old web
        // session.
        if (isClear) clearCache()
        // && binds tighter than ||, so this reads (not initialised AND name non-empty AND ID card
        // non-empty) OR isClear; with isClear set, even empty values are registered.
        if (!isInitUser && name != "" && userIdCard != "" || isClear) {
            val service =
                ServiceManager.getInstance()
                    .getService(ISSOService::class.java.name) as ISSOService?
            if (service != null) {
                // The provider closes over this call's arguments, so the SSO service later reads
                // these exact values.
                service.registerAccountProvider(object : ISSOAccountProvider {
                    // Returns no public key.
                    override fun getPublicKey(): String? {
                        return null
                    }

                    // Ignores the incoming type; getAccountType keeps returning the userType given
                    // to user().
                    override fun setAccountType(accountType: Int) {

                    }

                    override fun getUserName(): String {
                        return name
                    }

                    override fun getIdCard(): String {
                        return userIdCard
                    }

                    override fun getAccountType(): Int {
                        return userType
                    }
                })
            }
        }
    }

    /**
     * 使用Jupiter打开web服务
     *
     * @param context      context
     * @param url          url
     * @param title        默认标题
     */
    fun open(context: Context, url: String, userType: Int, title: String = "") {
        // userType 1 sends the person's name and certificate number; any other value sends the
        // company's legal representative and the agent's ID number. A missing field becomes "",
        // which fails the guard in user().
        if(userType==1){
            user(
                App.getInstance().userInfo?.custName?:"",
                App.getInstance().userInfo?.detailCertNo?:"",
                userType,
                isClear = false
            )
        }else{
            user(
                App.getInstance().userInfo?.companyLegRep?:"",
                App.getInstance().userInfo?.attnIDNo?:"",
                userType,
                isClear = false
            )
        }

        val service = ServiceManager.getInstance().getService(IJupiterService::class.java.name) as IJupiterService?
        if (service != null) {
            // Only the default title goes to the container; an empty title is still passed as "".
            val bundle = Bundle()
            bundle.putString("defaultTitle", title)
            // The UA provider is registered again on every open, just before startUrl.
            addUA("citybrain_ty")
            service.startUrl(context, url, bundle)
        }
    }

    /**
     * Does nothing if the IJupiterService lookup returns null.
     */
    fun clearCache(){
        val service = ServiceManager.getInstance().getService(IJupiterService::class.java.name) as IJupiterService?
        if (service != null) {
            service.clearCookies()
        }
    }

    fun showScan(context: Context){
        // The scanner always registers the account as type 1, using the person's name and
        // certificate number.
        user(
            App.getInstance().userInfo?.custName?:"",
            App.getInstance().userInfo?.detailCertNo?:"",
            1,
            isClear = false
        )
        val service =
            ServiceManager.getInstance().getService(IScanCodeService::class.java.name) as IScanCodeService?
        if(service!=null){
            // The lambda gets the scanned result and passes it to the router as a URI; without a
            // router service the scan result is dropped.
            service.start(context) {
                val routerService =
                    ServiceManager.getInstance()
                        .getService(IRouterService::class.java.name) as IRouterService?
                if (routerService != null) {
                    routerService.goToUri(context, it)
                }

            }
        }
    }


}
