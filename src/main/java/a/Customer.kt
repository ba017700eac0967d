/*
 * Email and phone of a contact.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class Customer(
    val email: String,
    val phone: String,
)
