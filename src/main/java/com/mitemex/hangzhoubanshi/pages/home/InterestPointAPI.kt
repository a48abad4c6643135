/*
 * Retrofit endpoints for interest tags and home applications. They fetch a static JSON tag list,
 * save chosen tags from a prebuilt request body, and load custom applications as HomeFrequentStage
 * items, each returned as an RxJava Observable.
 */
package com.mitemex.hangzhoubanshi.pages.home

import com.mitemex.hangzhoubanshi.domain.bean.HomeFrequentStage
import com.mitemex.hangzhoubanshi.network.BaseResponse
import com.mitemex.hangzhoubanshi.network.ResponseWrapper
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface InterestPointAPI {


    @POST("/gateway/userTag/save")
    fun saveInterestPoint(
        @Body param: RequestBody
    ): Observable<ResponseWrapper<Any>>


    /**
     * The tag list is parsed straight into beans with no response wrapper, and the declared return
     * type is nullable.
     */
    @GET("/static/portal/channel/hzeg/appHome/tagList.json")
    fun initInterestPointList(): Observable<List<InterestPointBean>>?


    @POST("/gateway/search/getCustomApplication")
    fun getCustomApplication(
        @Body param: RequestBody
    ): Observable<BaseResponse<List<HomeFrequentStage>>>


}
