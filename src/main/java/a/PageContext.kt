/*
 * Page context of a page view: its request id, time, shop and URLs.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class PageContext(
    val pageRequestId: String,
    val timestamp: String,
    val shopId: String,
    val url: String,
    val previousUrl: String,
)
