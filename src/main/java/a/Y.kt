/*
 * One page view: page, window, device and product context.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class Y(
    val page: g,
    val window: S,
    val device: e0,
    val product: d,
)
