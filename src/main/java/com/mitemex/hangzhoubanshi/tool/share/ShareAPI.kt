/*
 * Fetches share settings either from the app's share endpoint or from an article lookup, stores
 * them in the singleton's shareData and makes a share button visible when there is something to
 * share. The context-only showShareDialog reads that stored state to pick a dialog scene and fill
 * the dialog, so a fetch should finish first; otherwise it shows an empty ShareDO. The other
 * overload ignores stored state and builds a Service-scene dialog from its own arguments.
 */
package com.mitemex.hangzhoubanshi.tool.share

import android.content.Context
import android.view.View
import com.mitemex.hangzhoubanshi.network.ApiError
import com.mitemex.hangzhoubanshi.network.ApiRequest
import com.mitemex.hangzhoubanshi.network.ApiResponse
import com.mitemex.hangzhoubanshi.network.ApiTrueClient
import com.mitemex.hangzhoubanshi.network.AppResponse
import com.mitemex.hangzhoubanshi.network.NetworkScheduler
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeNewsBean
import com.mitemex.hangzhoubanshi.pages.cityeye.CityEyeServiceAPI

object ShareAPI
{
    // Shared by every caller; each successful response overwrites it, so the dialog shows
    // whichever response arrived last.
    var shareData: ShareDO = ShareDO()

    var shareId: String = ""

    //从服务端获取分享数据；onResult 得知该渠道能否分享
    fun getShareConfigFromServer(channelId: String, channelType: String, shareBtn: View,context: Context, onResult: ((Boolean) -> Unit)? = null)
    {
        val params: MutableMap<String, String> = HashMap()
        params["channelId"] = channelId

        // Recorded before the request is sent, so it holds the channel even when the request later
        // fails.
        shareId = channelId

        params["channelType"] = channelType

        ApiTrueClient.getInstance().service.appShare(ApiRequest.getRequestBody(params))
            .compose(NetworkScheduler.compose())
            .subscribe(object : ApiResponse<ShareDO>(context)
            {
                override fun success(data: ShareDO?)
                {
                    // Only the exact string "1" counts as shareable. Null data or any other value
                    // resets shareData, so an earlier channel's settings are not shown. The button
                    // is only ever made visible here, never hidden.
                    if(data != null && data.isShareable == "1")
                    {
                        shareData = data
                        shareBtn.visibility = View.VISIBLE
                    }else{
                        shareData = ShareDO()
                    }
                    // Reports the same condition as above. The failure path also reports false,
                    // but it leaves shareData unchanged.
                    onResult?.invoke(data != null && data.isShareable == "1")
                }

                override fun failure(apiError: ApiError)
                {
                    onResult?.invoke(false)
                }
            })
    }

    //从城管通获取分享数据
    fun getShareConfigFromCityEye(channelId: String, channelType: String, shareBtn: View,context: Context)
    {
        ApiTrueClient.getInstance().createService(CityEyeServiceAPI::class.java).articleInfo(channelId)
            .compose(NetworkScheduler.compose())
            .subscribe(object : AppResponse<CityEyeNewsBean?>(context)
            {
                override fun success(data: CityEyeNewsBean?)
                {
                    if(data != null){
                        // The cover is split on commas and only the first entry is used. For
                        // example, "a.jpg,b.jpg" gives "a.jpg". An empty cover splits into [""],
                        // which falls through to the imgs field.
                        val imgs = data.cover.split(',')

                        when {
                            imgs.isNotEmpty() && imgs[0].isNotEmpty() -> {
                                shareData = ShareDO(
                                    channelType = "3",
                                    shareTitle = data.title,
                                    shareUrl = data.articleUrl,
                                    shareDesc = data.digest,
                                    sharePictureUrl = imgs[0]
                                )
                            }
                            else -> {
                                shareData = ShareDO(
                                    channelType = "3",
                                    shareTitle = data.title,
                                    shareUrl = data.articleUrl,
                                    shareDesc = data.digest,
                                    sharePictureUrl = data.imgs
                                )
                            }
                        }

                        shareBtn.visibility = View.VISIBLE
                    }
                }

                // Errors are ignored, so shareData and the button keep their previous state.
                override fun failure(apiError: ApiError)
                {
                }
            })
    }

    fun showShareDialog(title:String, content:String,sharePic:String,shareUrl:String,context: Context)
    {
        ShareDialog.Builder(context)
            .shareScene(ShareDialog.Scene.Service)
            .initData("1",title,sharePic,shareUrl,content)
            .create()
            .show()
    }

    //展示分享弹框
    fun showShareDialog(context: Context?): Unit
    {
        // A null context returns without showing anything.
        if(context == null)
            return

        // Stays Service for any channelType other than "3", including null or empty.
        var sc = ShareDialog.Scene.Service

        when (shareData.channelType) {
            "1" -> sc = ShareDialog.Scene.Service
            "2" -> sc = ShareDialog.Scene.Service
            "3" -> sc = ShareDialog.Scene.News
        }

        ShareDialog.Builder(context)
            .shareScene(sc)
            .initData(shareData)
            .create()
            .show()
    }
}
