/*
 * Contact request POSTed to the collector's /contact.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class ContactRequest(
    val event: ContactEventData,
)
