/*
 * Declares Retrofit endpoints for area-page lookups, where Retrofit supplies the implementation
 * and each call returns an RxJava Observable that emits the decoded response. The caller builds
 * each RequestBody, whose contents are not defined here.
 */
package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ResponseWrapper
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CityServiceAPI {
    /**
     * The radius lookups differ only in path and element type, and each result arrives inside a
     * ResponseWrapper holding a list.
     */
    @POST("/gateway/areaPage/getValidParkingListInRadius")
    fun getValidParkingListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<List<ParkingResponseBean>>>

    @POST("/gateway/areaPage/getValidHotelListInRadius")
    fun getValidHotelListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<List<HotelResponseBean>>>

    @POST("/gateway/areaPage/getValidScenicListInRadius")
    fun getValidScenicListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<List<ScenicResponseBean>>>

    @POST("/gateway/areaPage/getValidHospitalListInRadius")
    fun getValidHospitalListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<List<HospitalResponseBean>>>

    /**
     * Unlike the radius lookups, this wraps a single object rather than a list.
     */
    @POST("/gateway/areaPage/getConvenientData")
    fun getConvenientData(@Body param: RequestBody): Observable<ResponseWrapper<ConvenientDataResponseBean>>

    /**
     * Self-help results decode into ConvenientResponseBean elements, not a type named after
     * self-help.
     */
    @POST("/gateway/areaPage/getValidSelfHelpListInRadius")
    fun getValidSelfHelpListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<List<ConvenientResponseBean>>>

    /**
     * Reads a static JSON file instead of a gateway endpoint, so the list arrives unwrapped.
     */
    @GET("/static/portal/channel/hzeg/appAreaNew/appAreaNew.json")
    fun appAreaNew(): Observable<List<CityBean>>
}
