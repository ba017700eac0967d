/*
 * Sanitises event inputs before they are sent, logging each dropped or changed value.
 */
package a

import android.util.Log
import com.syderen.pixel.CartItem
import com.syderen.pixel.CheckoutEvent
import com.syderen.pixel.ContactEvent

object M {
    /** The trimmed init config, or null for a blank shop; a blank currency stays USD. */
    fun a(shop: String, country: String, currency: String): n0? {
        if (shop.isBlank()) {
            a("shopName", "blank; init refused")
            return null
        }
        return n0(shop.trim(), country.trim(), currency.trim().ifEmpty { "USD" })
    }

    /** Trimmed, control characters dropped, cut to max. */
    fun b(max: Int, value: String, field: String): String {
        val clean = value.trim().filterNot { it.isISOControl() }
        if (clean.length <= max) return clean
        a(field, "cut to $max characters")
        return clean.take(max)
    }

    fun a(field: String, message: String) {
        Log.w("TriplePixel", "$field: $message")
    }

    /** The item, or null for a blank id, a negative or non-finite price, or a quantity not above 0. */
    fun a(item: CartItem, list: String): CartItem? {
        val reason = when {
            item.id.isBlank() -> "blank id"
            !item.price.isFinite() || item.price < 0 -> "price ${item.price}"
            !(item.quantity > 0) -> "quantity ${item.quantity}"
            else -> return item
        }
        a(list, "item dropped: $reason")
        return null
    }

    /** Strings cut through b; line items with a blank id or a quantity below 1 dropped. */
    fun a(event: CheckoutEvent): CheckoutEvent? {
        val lineItems = event.lineItems.filter { it.i.isNotBlank() && it.q >= 1 }
        if (lineItems.size < event.lineItems.size) {
            a("lineItems", "${event.lineItems.size - lineItems.size} dropped")
        }
        if (lineItems.isEmpty()) {
            a("checkout", "no valid line items; event skipped")
            return null
        }
        return event.copy(
            email         = b(512, event.email, "email"),
            phone         = b(512, event.phone, "phone"),
            firstName     = b(512, event.firstName, "firstName"),
            lastName      = b(512, event.lastName, "lastName"),
            orderId       = b(512, event.orderId, "orderId"),
            cotkn         = b(512, event.cotkn, "cotkn"),
            checkoutUrl   = b(2048, event.checkoutUrl, "checkoutUrl"),
            title         = b(512, event.title, "title"),
            token         = b(512, event.token, "token"),
            discountCodes = event.discountCodes.map { b(512, it, "discountCodes") },
            lineItems     = lineItems,
        )
    }

    /** Trimmed; an email without @ is dropped; null when neither email nor phone is left. */
    fun a(event: ContactEvent): ContactEvent? {
        var email = event.email.trim()
        if (email.isNotEmpty() && '@' !in email) {
            a("email", "no @; dropped")
            email = ""
        }
        val phone = event.phone.trim()
        if (email.isEmpty() && phone.isEmpty()) {
            a("contact", "no email or phone; event skipped")
            return null
        }
        return ContactEvent(email, phone)
    }
}
