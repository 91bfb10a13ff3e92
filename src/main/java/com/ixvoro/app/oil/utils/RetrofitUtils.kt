/*
 * Builds Retrofit API proxies that share one lazily created OkHttpClient. The client has 30-second
 * timeouts, retries failed connections, and uses an interceptor that rebuilds each request. Each
 * getApi call creates a new Retrofit with the RxJava2 call adapter and the Gson converter.
 */
package com.ixvoro.app.oil.utils

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitUtils {
    @Volatile
    private var okHttpClient: OkHttpClient? = null

    private val okHttpSingletonInstance: OkHttpClient
        get() {
            if (okHttpClient == null) {
                synchronized(OkHttpClient::class.java) {
                    if (okHttpClient == null) {
                        val builder = OkHttpClient.Builder()
                        okHttpClient = builder.readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                            .connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
                            .addInterceptor(LoggingInterceptor())
                            .retryOnConnectionFailure(true)
                            .build()
                    }
                }
            }
            return okHttpClient!!
        }

    /**
     * baseUrl must be a valid URL and, as Retrofit requires, end in "/". Each call builds a new
     * Retrofit but reuses the shared client.
     */
    fun <T> getApi(baseUrl: String, api: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpSingletonInstance)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(api)
    }

    /**
     * In seconds, used for the read, connect and write timeouts alike.
     */
    private const val DEFAULT_TIMEOUT = 30

    /**
     * Rebuilds the URL with the request's own scheme and host, and keeps the method and body.
     * newBuilder carries the original headers over.
     */
    private class LoggingInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.url.newBuilder()
            builder.scheme(request.url.scheme)
                .host(request.url.host)
            // 以原请求的方法、请求体和地址重新构建请求
            return chain.proceed(request.newBuilder()
                .method(request.method, request.body)
                .url(builder.build())
                .build())
        }
    }
}
