/*
 * Builds a second AppService whose client sends a fixed cipherAuth cookie. init picks the cookie
 * jar from the cookie string, sets timeouts and a logging interceptor at level NONE, and resolves
 * the base URL through ServerUrl.of. service is lateinit, so init must run first.
 */
package com.mitemex.hangzhoubanshi.network

import android.text.TextUtils

import com.mitemex.hangzhoubanshi.network.ApiTrueClient.Companion.BASE_URL

import java.util.concurrent.TimeUnit

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiUrlClient private constructor() {
    companion object {

        val instance: ApiUrlClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiUrlClient()
        }


    }

    lateinit var service: AppService
    fun init(url: String, cookie: String) {
        // An empty cookie string selects NO_COOKIES. Otherwise each request gets one host-only
        // cookie named cipherAuth, set for that request's host and holding the given value.
        val cookieJar: CookieJar =
            if (TextUtils.isEmpty(cookie)) CookieJar.NO_COOKIES else object : CookieJar {

                // Cookies set by the server are discarded, so only the fixed value is ever sent.
                override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {

                }

                override fun loadForRequest(url: HttpUrl): List<Cookie> {
                    val cookies: MutableList<Cookie> = ArrayList()
                    cookies.add(
                        Cookie.Builder()
                            .hostOnlyDomain(url.host)
                            .name("cipherAuth").value(cookie)
                            .build()
                    )
                    return cookies
                }
            }
        val okHttpClient = OkHttpClient().newBuilder()
            .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .cookieJar(cookieJar)
            .build()
        // Each init call builds a new client and replaces service.
        val retrofit =
            Retrofit.Builder().baseUrl(ServerUrl.of(BASE_URL))//主机地址/协议/域名
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .client(okHttpClient)
                .build()
        service = retrofit.create(AppService::class.java)
    }

}
