/*
 * Serializable email and phone pair; either field decodes as empty when omitted.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class ContactEvent(
  val email: String = "",
  val phone: String = "",
)
