/*
 * Page request POSTed to the collector's /page.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class PageRequest(
    val data: PageViewData,
)
