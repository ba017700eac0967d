/*
 * Email and phone of a contact.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class I(
    val email: String,
    val phone: String,
)
