/*
 * Window size of a page view, in pixels.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class WindowSize(
    val width: Int,
    val height: Int,
)
