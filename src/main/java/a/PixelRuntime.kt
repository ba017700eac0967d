/*
 * Shared runtime of the pixel: the consent lock, the HTTP client and the scope in which sends run,
 * the application Context, the user id, device info, id hashing and the POSTs to the collector.
 */
package a

import android.content.Context
import android.os.Build
import android.util.Log
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

object PixelRuntime {
    val consentLock: Lock = ReentrantLock()
    val httpClient: Lazy<OkHttpClient> = lazy { OkHttpClient() }
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val json = Json { encodeDefaults = true }
    /** The user id when there is no Context to keep it in. */
    private var memoryUserId = ""

    /** The running application, or null when it can't be found. */
    fun context(): Context? = runCatching {
        Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Context?
    }.getOrNull()

    /** Hex SHA-256 of the id. */
    fun hash(id: String): String =
        MessageDigest.getInstance("SHA-256").digest(id.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The user id kept in the prefs, made on first use. */
    fun userId(): String {
        val prefs = context()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE)
            ?: return memoryUserId.ifEmpty { UUID.randomUUID().toString().also { memoryUserId = it } }
        return prefs.getString("triple_pixel_user_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("triple_pixel_user_id", it).commit() }
    }

    fun deviceInfo(): DeviceInfo = DeviceInfo(
        Build.MANUFACTURER,
        Build.MODEL,
        Build.VERSION.RELEASE,
        Build.VERSION.SDK_INT,
        Locale.getDefault().toLanguageTag(),
    )

    /** The app's own address, used as previous page when there is none. */
    fun appAddress(): String = context()?.let { "android-app://${it.packageName}" } ?: ""

    fun send(request: PageRequest) = post("page", json.encodeToString(request))
    fun send(request: CartRequest) = post("cart", json.encodeToString(request))
    fun send(request: CheckoutRequest) = post("checkout", json.encodeToString(request))
    fun send(request: ContactRequest) = post("contact", json.encodeToString(request))

    private fun post(path: String, body: String) {
        val url = System.getProperty("triplepixel.endpoint", "http://localhost:8787") + "/" + path
        scope.launch {
            try {
                val request = Request.Builder().url(url)
                    .post(body.toRequestBody("application/json".toMediaType())).build()
                httpClient.value.newCall(request).execute().use {
                    if (!it.isSuccessful) Log.w("TriplePixel", "POST $url dropped: HTTP ${it.code}")
                }
            } catch (e: Exception) {
                Log.w("TriplePixel", "POST $url dropped: ${e.message}")
            }
        }
    }
}
