/*
 * The last page view: a is its request id, b its URL; both blank until the first pageLoad.
 */
package a

object m0 {
    @Volatile
    var a: String = ""
    @Volatile
    var b: String = ""
}
