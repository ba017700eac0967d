/*
 * Checkout request POSTed to the collector's /checkout.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class i0(
    val event: e.a,
)
