/*
 * Serializable cart line item; all four fields lack defaults, so each must be present when
 * decoding.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class CartItem(
    val id: String,
    val variant: String,
    val price: Double,
    val quantity: Double
)
