/*
 * Consent state of this process: b is the status, a_4 is true once it is known (loaded or set).
 */
package a

import android.content.Context
import com.syderen.pixel.ConsentStatus
import kotlin.concurrent.withLock

object C {
    @Volatile
    var b: ConsentStatus = ConsentStatus.UNKNOWN
    @Volatile
    var a_4: Boolean = false

    /** Loads the stored status once; without a Context nothing changes. */
    fun a() {
        if (a_4) return
        f0.d.withLock {
            if (a_4) return
            val prefs = f0.a()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE) ?: return
            b = prefs.getString("triple_pixel_consent_status", null)?.let(ConsentStatus::valueOf)
                ?: ConsentStatus.UNKNOWN
            a_4 = true
        }
    }
}
