/*
 * The init config that M.a returns: a_4 shop name, b country, c currency.
 */
package a

data class n0(
    val a_4: String,
    val b: String,
    val c: String,
)
