/*
 * Declares the news service calls for Retrofit: each method is a POST whose arguments become URL
 * query parameters, and each returns an RxJava Observable of BaseResponse wrapping either a list
 * or a single bean. Every annotation holds an absolute URL, which Retrofit uses in place of its
 * configured base URL. Callers subscribe to the Observable to send the request.
 */
package com.mitemex.hangzhoubanshi.pages.cityeye

import com.mitemex.hangzhoubanshi.network.BaseResponse
import com.mitemex.hangzhoubanshi.pages.home.bean.NewsBean

import io.reactivex.rxjava3.core.Observable

import retrofit2.http.POST
import retrofit2.http.Query

interface CityEyeServiceAPI {
    /**
     * 获取栏目列表
     */
    @POST("https://news.citybrain.hangzhou.gov.cn/cbnews-cms/api/column/list")
    fun columnList(
        @Query("page") page: Int=1,
        @Query("limit") limit: Int=10,
        @Query("parentId") parentId: Int=0,
        @Query("isSubject") isSubject: Int=0,
        @Query("templateCode") templateCode: Int? = null,
        @Query("columnType") columnType: Int? = null
    ):Observable<BaseResponse<List<CityEyeColBean>>>

    /**
     * 获取城市眼中指定屏幕的文章列表
     * @param territory
     */
    @POST("https://news.citybrain.hangzhou.gov.cn/cbnews-cms/api/article/appHomeList")
    fun appHomeList(@Query("territory") territory: String):Observable<BaseResponse<List<NewsBean>>>

    /**
     * 获取城市眼中指定屏幕的文章列表
     * @param page 分页页码
     * @param limit 页大小，默认 20
     * @param startDate 日期区间开始
     * @param endDate 日期区间结束
     * @param columnId 栏目编码
     * @param subjectId 专题id
     * @param channelFlag 文章来源渠道，默认 1
     * @param territory 屏幕编码
     */
    @POST("https://news.citybrain.hangzhou.gov.cn/cbnews-cms/api/article/list")
    fun articleList(
      @Query("page") page: Int,
      @Query("limit") perPage: Int=20,
      @Query("startDate") startDate: String? = null,
      @Query("endDate") endDate: String? = null,
      @Query("columnId") columnId: String? = null,
      @Query("subjectId") subjectId: Int? = null,
      @Query("channelFlag") channelFlag: Int = 1,
      @Query("territory") areaName: String? = null):Observable<BaseResponse<List<CityEyeNewsBean>>>

    /**
     * 搜索文章
     */
    @POST("https://news.citybrain.hangzhou.gov.cn/cbnews-cms/api/article/search")
    fun searchNews(
        @Query("keyword") keyword: String="",
        @Query("page") page: Int=1,
        @Query("limit") limit: Int=15)
    :Observable<BaseResponse<List<CityEyeNewsBean>>>

    /**
     * 获取文章信息
     */
    @POST("https://news.citybrain.hangzhou.gov.cn/cbnews-cms/api/article/detail")
    fun articleInfo(@Query("articleId") articleId: String)
            :Observable<BaseResponse<CityEyeNewsBean?>>


    companion object {
        // Shared prefix of every endpoint URL above; the trailing slash is what Retrofit requires
        // of a base URL.
        const val BASE_URL="https://news.citybrain.hangzhou.gov.cn/cbnews-cms/"
        // Web page path for articles, separate from the API prefix.
        const val BASE_URL_H5="https://news.citybrain.hangzhou.gov.cn/cbnews-h5/pages/news/query"
    }
}
