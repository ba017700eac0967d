/*
 * One checkout step: the sanitised event and the step's config string.
 */
package e

import com.syderen.pixel.CheckoutEvent
import kotlinx.serialization.Serializable

@Serializable
data class CheckoutStep(
    val event: CheckoutEvent,
    val step: String,
)
