/*
 * Shop and product context of a page view; search, collection and product fields may be null.
 */
package a

import kotlinx.serialization.Serializable

@Serializable
data class ProductContext(
    val country: String,
    val currency: String,
    val search: String?,
    val collection: String?,
    val productId: String?,
    val productName: String?,
    val productPrice: String?,
    val productVariant: String?,
)
