/*
 * The init config that Sanitizer.config returns: shop name, country and currency.
 */
package a

data class InitConfig(
    val shopName: String,
    val country: String,
    val currency: String,
)
