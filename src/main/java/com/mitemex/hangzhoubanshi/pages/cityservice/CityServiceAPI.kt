package com.mitemex.hangzhoubanshi.pages.cityservice

import com.mitemex.hangzhoubanshi.network.ResponseWrapper
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The POST calls each send a caller-built RequestBody and return their result inside
 * ResponseWrapper.
 */
interface CityServiceAPI {
    @POST("/gateway/areaPage/getValidParkingListInRadius")
    fun getValidParkingListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<MutableList<ParkingResponseBean>>>

    @POST("/gateway/areaPage/getValidHotelListInRadius")
    fun getValidHotelListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<MutableList<HotelResponseBean>>>

    @POST("/gateway/areaPage/getValidScenicListInRadius")
    fun getValidScenicListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<MutableList<ScenicResponseBean>>>

    @POST("/gateway/areaPage/getValidHospitalListInRadius")
    fun getValidHospitalListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<MutableList<HospitalResponseBean>>>

    @POST("/gateway/areaPage/getConvenientData")
    fun getConvenientData(@Body param: RequestBody): Observable<ResponseWrapper<ConvenientDataResponseBean>>

    @POST("/gateway/areaPage/getValidSelfHelpListInRadius")
    fun getValidSelfHelpListInRadius(@Body param: RequestBody): Observable<ResponseWrapper<MutableList<ConvenientResponseBean>>>

    /**
     * Reads a static JSON file instead of a gateway endpoint, so the list arrives unwrapped and
     * may be null.
     */
    @GET("/static/portal/channel/hzeg/appAreaNew/appAreaNew.json")
    fun appAreaNew(): Observable<MutableList<CityBean>?>
}
