/*
 * Cart request POSTed to the collector's /cart.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class CartRequest(
    val event: CartEventData,
)
