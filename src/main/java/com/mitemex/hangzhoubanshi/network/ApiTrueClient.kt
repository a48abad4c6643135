/*
 * Holds the main Retrofit client as a lazily created singleton. Because retrofit and service are
 * lateinit, init must run before either of them, or createService, is used. init builds an OkHttp
 * client with fixed timeouts, a 50 MiB disk cache, a cache-header interceptor and a URL-rewriting
 * interceptor, then creates AppService from it. Two nested interceptors supply request and
 * response logging and the offline cache policy.
 */
package com.mitemex.hangzhoubanshi.network

import android.util.Log

import com.mitemex.hangzhoubanshi.App
import com.mitemex.hangzhoubanshi.tool.statistic.InternalUtils
import com.mitemex.hangzhoubanshi.tool.utils.NetUtil

import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiTrueClient private constructor() {

    lateinit var retrofit: Retrofit
    /**
     * The JvmName keeps this property's getter from clashing on the JVM with the explicit
     * getService() below; Java sees it as service().
     */
    @get:JvmName("service")
    lateinit var service: AppService

    // Kotlin callers use both `service` and `getService()`
    fun getService(): AppService = service

    companion object {

        /**
         * The getter is renamed for the same reason, so getInstance() can exist. The SYNCHRONIZED
         * lazy creates a single instance even across threads.
         */
        @get:JvmName("instance")
        val instance: ApiTrueClient by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            ApiTrueClient()
        }

        // Kotlin callers use both `ApiTrueClient.instance` and `ApiTrueClient.getInstance()`
        fun getInstance(): ApiTrueClient = instance

        const val BASE_URL = "https://api.service.example/"
        /**
         * This has the same value as BASE_URL, and BASE_URL_H5 is BASE_URL with "h5/" appended.
         */
        const val BASE_URL_NOT_H5: String = BASE_URL
        const val BASE_URL_CITY = "https://cms.service.example/news-cms/"
        const val BASE_URL_H5: String = BASE_URL + "h5/"
    }

    /**
     * Calling init again builds a new client and replaces both lateinit fields; services created
     * earlier keep the old Retrofit.
     */
    fun init() {
        val okHttpClient: OkHttpClient = createOkHttp()
        retrofit = Retrofit.Builder().apply {
            baseUrl(BASE_URL)//主机地址/协议/域名
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            client(okHttpClient)
        }.build()
        service = retrofit.create(AppService::class.java)
    }

    /**
     * Uses the Retrofit built by init, so it throws UninitializedPropertyAccessException if init
     * has not run.
     */
    fun <T> createService(serviceApi: Class<T>): T {
        return retrofit.create(serviceApi)
    }

    private fun createOkHttp(): OkHttpClient {
        val builder = OkHttpClient().newBuilder()

        builder.connectTimeout(15, TimeUnit.SECONDS)
               .readTimeout(30, TimeUnit.SECONDS)
               .writeTimeout(30, TimeUnit.SECONDS)


        // 缓存
        val cacheDir = "citybrain"
        // 50 * 1024 * 1024 = 52,428,800 bytes, stored under citybrain in the app cache directory.
        val cacheSize = (50 * 1024 * 1024).toLong() // 50 MiB
        builder.cache(
            Cache(
                File(App.instance.cacheDir, cacheDir), cacheSize
            )
        )
        // Interceptors run in the order they are added, so a request gets its cache headers before
        // its URL is rewritten.
        builder.addInterceptor(CacheInterceptor())
        // Sends every request, the absolute news URLs included, to the server the hzbs.server setting names
        builder.addInterceptor { chain -> chain.proceed(chain.request().newBuilder().url(ServerUrl.of(chain.request().url.toString())).build()) }

        return builder.build()
    }

    /**
     * Logs URL, method, POST body, status and the pretty-printed body. Reading the body with
     * string() consumes it, so the response is rebuilt from the saved string with the same content
     * type. If anything throws, only a warning is logged.
     */
    class PrettyLogInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response: Response = chain.proceed(request)
            val threadName: String = Thread.currentThread().name
            try {
                val responseString = response.body!!.string()
                Log.i("网络访问$threadName", "‖=====================================")
                Log.i("网络访问$threadName", "‖请求地址:" + request.url)
                Log.i("网络访问$threadName", "‖请求方式:" + request.method)
                if ("POST" == request.method) {
                    val buffer = Buffer()
                    request.body?.writeTo(buffer)
                    val body = buffer.readByteString().utf8()
                    Log.i("网络访问$threadName", "‖请求体:\n" + InternalUtils.formatJson(body))
                }
                Log.i("网络访问$threadName", "‖响应码：" + response.code + " 响应信息：" + response.message)
                Log.i("网络访问$threadName", "‖响应体：")
                val logInfo = InternalUtils.formatJson(responseString)
                Log.i("网络访问$threadName", logInfo)
                Log.i("网络访问$threadName", "‖=====================================")
                response = response.newBuilder().body(
                    ResponseBody.create(
                        response.body!!.contentType(),
                        responseString
                    )
                ).build()
            } catch (e: Exception) {
                Log.w("ApiTrueClient类", "addHttpLog方法有问题：" + e.message)
            }
            return response
        }
    }

    /**
     * 通过手动添加请求头 实现 自定义缓存策略
     */
    class CacheInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()
            /*请求缓存部分*/
            val requestBuilder = CacheControl.Builder() //自定义缓存策略
            requestBuilder.maxAge(0, TimeUnit.SECONDS)
            requestBuilder.maxStale(365, TimeUnit.DAYS)
            val requestCacheControl: CacheControl = requestBuilder.build()
            // When offline, the request is rewritten so that a cached entry may be served with
            // max-age 0 and up to 365 days of staleness.
            if (!NetUtil.isNetworkAvailable(App.instance!!)) {
                request =
                    request.newBuilder().cacheControl(requestCacheControl).build()
            }
            /*请求部分操作*/
            val response = chain.proceed(request)
            /*有网络：返回响应接口缓存 ，无网络时：返回本地缓存*/
            if (NetUtil.isNetworkAvailable(App.instance!!)) { //  如果有网 ，读取在线接口缓存
                val responseCacheControl: String = "public,max-age=" + 0
                return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", responseCacheControl)
                    .build()
            } else {  //  如果没网 ，读取离线缓存
                // 4 * 7 * 24 * 60 * 60 = 2,419,200 seconds, that is, 28 days of allowed staleness.
                val responseCacheControl: String = "public,only-if-cached,max-stale=" + (4 * 7 * 24 * 60 * 60)
                return response.newBuilder().removeHeader("Pragma").header(
                    "Cache-Control",
                    responseCacheControl
                ).build()
            }
        }
    }

}
