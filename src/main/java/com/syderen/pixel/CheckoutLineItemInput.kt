/*
 * Serializable line item input where i, q and v are required and amount defaults to null.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutLineItemInput(
    val i: String,
    val q: Int,
    val v: String,
    val amount: Double? = null,
)
