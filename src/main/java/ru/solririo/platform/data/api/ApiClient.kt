package ru.solririo.platform.data.api

import android.content.Context
import android.net.ConnectivityManager
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import ru.solririo.platform.data.local.TokenStorage

/**
 * Клиент API; базовый URL — [BASE_URL], если приложение не передало другой.
 *
 * Кэширование:
 *  - Cache покрывает GET-запросы (вкл. GET ленты чата).
 *  - GET: если нет сети — `onlyIfCached` (отдаём то, что осело на диске).
 *  - POST/PATCH/DELETE никогда не кэшируются и не отдаются из кэша.
 */
class ApiClient(
    private val tokenStorage: TokenStorage,
    private val appContext: Context? = null,
    baseUrl: String = BASE_URL,
) {

    companion object {
        const val BASE_URL = "https://platform-api.example/"
        // 50 МБ дискового кэша для HTTP-ответов.
        private const val CACHE_SIZE = 50L * 1024 * 1024
    }

    private val moshi: Moshi = Moshi.Builder()
        .add(KotlinJsonAdapterFactory())
        .build()

    private val cache: Cache? = appContext?.let {
        Cache(File(it.cacheDir, "http-cache"), CACHE_SIZE)
    }

    val okHttp: OkHttpClient = run {
        val b = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .pingInterval(30, TimeUnit.SECONDS)
        if (cache != null) b.cache(cache)
        b.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val token = runBlocking { tokenStorage.get() }
                val orig = chain.request()
                val req = orig.newBuilder().apply {
                    header("Accept", "application/json")
                    if (!token.isNullOrBlank()) header("Authorization", "Bearer $token")
                    // Оффлайн: GET отдаём только из кэша (допускаем устаревание до 30 дней).
                    if (orig.method.equals("GET", ignoreCase = true) && !isOnline()) {
                        cacheControl(CacheControl.Builder().onlyIfCached()
                            .maxStale(30, TimeUnit.DAYS).build())
                    }
                }.build()
                return chain.proceed(req)
            }
        })
            // Network-interceptor: переписываем Cache-Control ответа для GET, чтобы
            // Cache хранил ответы. Сообщения, непрочитанные, уведомления и чаты
            // всегда ревалидируются на сервере.
            .addNetworkInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val req = chain.request()
                    val resp = chain.proceed(req)
                    if (!req.method.equals("GET", ignoreCase = true)) return resp
                    val path = req.url.encodedPath
                    val uncached = path.contains("/messages") || path.contains("/unread") ||
                        path.contains("/notifications") || path.contains("/chat")
                    val cc = if (uncached) "public, max-age=0, must-revalidate"
                             else "public, max-age=10, stale-while-revalidate=3600"
                    return resp.newBuilder()
                        .removeHeader("Pragma")
                        .removeHeader("Cache-Control")
                        .header("Cache-Control", cc)
                        .header("Vary", "Authorization")
                        .build()
                }
            })
        .addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        })
        .build()
    }

    /**
     * Простая проверка сети для GET. true — если есть активная сеть с выходом в inet,
     * а также если контекст или ConnectivityManager недоступны.
     */
    private fun isOnline(): Boolean {
        val ctx = appContext ?: return true
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE)
            as? ConnectivityManager ?: return true
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        return caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
               caps.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttp)
        .addConverterFactory(MoshiConverterFactory.create(moshi).asLenient())
        .build()

    val api: EkstraApi = retrofit.create(EkstraApi::class.java)
}
