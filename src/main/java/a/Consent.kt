/*
 * Consent state of this process: status, and known, true once it is known (loaded or set).
 */
package a

import android.content.Context
import com.syderen.pixel.ConsentStatus
import kotlin.concurrent.withLock

object Consent {
    @Volatile
    var status: ConsentStatus = ConsentStatus.UNKNOWN
    @Volatile
    var known: Boolean = false

    /** Loads the stored status once; without a Context nothing changes. */
    fun load() {
        if (known) return
        PixelRuntime.consentLock.withLock {
            if (known) return
            val prefs = PixelRuntime.context()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE) ?: return
            status = prefs.getString("triple_pixel_consent_status", null)?.let(ConsentStatus::valueOf)
                ?: ConsentStatus.UNKNOWN
            known = true
        }
    }
}
