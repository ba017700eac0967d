/*
 * One cart item as sent.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class CartLine(
    val id: String,
    val variant: String,
    val price: Double,
    val quantity: Double,
)
