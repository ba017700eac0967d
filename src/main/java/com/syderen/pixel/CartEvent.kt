/*
 * Serializable cart change with added and removed item lists, each empty by default when absent.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class CartEvent(
    val added: List<CartItem> = emptyList(),
    val removed: List<CartItem> = emptyList()
)
