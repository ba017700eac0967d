/*
 * Device info sent with each page view, from android.os.Build and the default locale.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class DeviceInfo(
    val manufacturer: String,
    val model: String,
    val osVersion: String,
    val sdkInt: Int,
    val locale: String,
)
