/*
 * Added and removed items of a cart change.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class j(
    val added: List<m>,
    val removed: List<m>,
)
