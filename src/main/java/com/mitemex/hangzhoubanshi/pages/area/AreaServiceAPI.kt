/*
 * Retrofit endpoint that fetches the static area list as an RxJava Observable.
 */
package com.mitemex.hangzhoubanshi.pages.area

import io.reactivex.rxjava3.core.Observable
import retrofit2.http.GET

interface AreaServiceAPI {

    @GET("static/core/channel/hzeg/appDelegate/appAreaList.json")
    fun gainAreaStreet(): Observable<MutableList<AreaBean>>
}
