/*
 * URL clean-up: a(url) trims and drops the #fragment, a(url, max) cuts to max characters.
 */
package a

object c0 {
    fun a(url: String): String = url.trim().substringBefore('#')

    fun a(url: String, max: Int): String = url.take(max)
}
