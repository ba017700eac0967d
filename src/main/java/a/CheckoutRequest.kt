/*
 * Checkout request POSTed to the collector's /checkout.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutRequest(
    val event: e.CheckoutStep,
)
