/*
 * A page view with the hash of its request id.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class PageViewData(
    val event: PageView,
    val requestIdHash: String,
)
