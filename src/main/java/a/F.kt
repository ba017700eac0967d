/*
 * Customer of a contact event.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class F(
    val customer: I,
)
