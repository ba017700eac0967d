/*
 * One page view: page, window, device and product context.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class PageView(
    val page: PageContext,
    val window: WindowSize,
    val device: DeviceInfo,
    val product: ProductContext,
)
