/*
 * One contact, tied to the last page view by its request id.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class ContactEventData(
    val contact: ContactData,
    val currency: String,
    val pageRequestId: String,
    val requestIdHash: String,
    val shopId: String,
    val eventRequestId: String,
    val userId: String,
)
