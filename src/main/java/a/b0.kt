/*
 * A page view with the hash of its request id.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class b0(
    val event: Y,
    val requestIdHash: String,
)
