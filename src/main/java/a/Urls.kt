/*
 * URL clean-up: clean(url) trims and drops the #fragment, cut(url, max) cuts to max characters.
 */
package a

object Urls {
    fun clean(url: String): String = url.trim().substringBefore('#')

    fun cut(url: String, max: Int): String = url.take(max)
}
