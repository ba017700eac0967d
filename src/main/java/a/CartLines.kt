/*
 * Added and removed items of a cart change.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class CartLines(
    val added: List<CartLine>,
    val removed: List<CartLine>,
)
