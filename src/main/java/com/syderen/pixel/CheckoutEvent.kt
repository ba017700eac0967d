/*
 * Carries one checkout's customer, order, discount, note, line-item and address data as a
 * kotlinx-serializable value. Only lineItems lacks a default, so it is the one field callers must
 * always supply.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

/**
 * Declared defaults make the other fields optional when decoding, while input without lineItems
 * fails to decode.
 */
@Serializable
public data class CheckoutEvent(
    public val email: String = "",
    public val phone: String = "",
    public val firstName: String = "",
    public val lastName: String = "",
    public val orderId: String = "",
    public val cotkn: String = "",
    public val checkoutUrl: String = "",
    public val title: String = "",
    public val token: String = "",
    public val discountTotal: Double = 0.0,
    public val discountCodes: List<String> = emptyList(),
    public val notes: List<CheckoutNoteInput> = emptyList(),
    public val lineItems: List<CheckoutLineItemInput>,
    public val address: CheckoutAddress = CheckoutAddress(),
)
