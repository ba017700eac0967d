/*
 * Customer of a contact event.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class ContactData(
    val customer: Customer,
)
