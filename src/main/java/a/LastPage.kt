/*
 * The last page view: its request id and its URL; both blank until the first pageLoad.
 */
package a

object LastPage {
    @Volatile
    var requestId: String = ""
    @Volatile
    var url: String = ""
}
