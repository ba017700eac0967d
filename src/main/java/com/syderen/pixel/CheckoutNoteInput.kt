/*
 * Serializable pair of required strings k and v; decoding fails if either key is absent.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutNoteInput(
    val k: String,
    val v: String,
)
