/*
 * Serializable value holding one product's id, name, price and variant strings.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class PageLoadProduct(
    val id: String,
    val name: String,
    val price: String,
    val variant: String,
)
