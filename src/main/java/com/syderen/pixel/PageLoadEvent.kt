/*
 * Serializable page-load record; missing strings decode as empty, clientTime as zero, and product,
 * search and collection as null.
 */
package com.syderen.pixel

import kotlinx.serialization.Serializable

@Serializable
data class PageLoadEvent(
  val url: String = "",
  val nonce: String = "",
  val clientTime: Int = 0,
  val shopId: String = "",
  val referrer: String = "",
  val product: PageLoadProduct? = null,
  val search: String? = null,
  val collection: String? = null,
)
