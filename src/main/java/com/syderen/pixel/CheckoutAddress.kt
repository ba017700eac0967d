/*
 * Serializable checkout address; every field defaults to an empty string, so absent keys still
 * decode.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class CheckoutAddress(
    val zip: String = "",
    val city: String = "",
    val countryCode: String = "",
    val provinceCode: String = "",
)
