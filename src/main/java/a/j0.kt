/*
 * Contact request POSTed to the collector's /contact.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class j0(
    val event: L,
)
