/*
 * Sanitises event inputs before they are sent, logging each dropped or changed value.
 */
package a

import android.util.Log
import com.syderen.pixel.CartItem
import com.syderen.pixel.CheckoutEvent
import com.syderen.pixel.ContactEvent

object Sanitizer {
    /** The trimmed init config, or null for a blank shop; a blank currency stays USD. */
    fun config(shop: String, country: String, currency: String): InitConfig? {
        if (shop.isBlank()) {
            log("shopName", "blank; init refused")
            return null
        }
        return InitConfig(shop.trim(), country.trim(), currency.trim().ifEmpty { "USD" })
    }

    /** Trimmed, control characters dropped, cut to max. */
    fun text(max: Int, value: String, field: String): String {
        val clean = value.trim().filterNot { it.isISOControl() }
        if (clean.length <= max) return clean
        log(field, "cut to $max characters")
        return clean.take(max)
    }

    fun log(field: String, message: String) {
        Log.w("TriplePixel", "$field: $message")
    }

    /** The item, or null for a blank id, a negative or non-finite price, or a quantity not above 0. */
    fun item(item: CartItem, list: String): CartItem? {
        val reason = when {
            item.id.isBlank() -> "blank id"
            !item.price.isFinite() || item.price < 0 -> "price ${item.price}"
            !(item.quantity > 0) -> "quantity ${item.quantity}"
            else -> return item
        }
        log(list, "item dropped: $reason")
        return null
    }

    /** Strings cut through text; line items with a blank id or a quantity below 1 dropped. */
    fun checkout(event: CheckoutEvent): CheckoutEvent? {
        val lineItems = event.lineItems.filter { it.i.isNotBlank() && it.q >= 1 }
        if (lineItems.size < event.lineItems.size) {
            log("lineItems", "${event.lineItems.size - lineItems.size} dropped")
        }
        if (lineItems.isEmpty()) {
            log("checkout", "no valid line items; event skipped")
            return null
        }
        return event.copy(
            email         = text(512, event.email, "email"),
            phone         = text(512, event.phone, "phone"),
            firstName     = text(512, event.firstName, "firstName"),
            lastName      = text(512, event.lastName, "lastName"),
            orderId       = text(512, event.orderId, "orderId"),
            cotkn         = text(512, event.cotkn, "cotkn"),
            checkoutUrl   = text(2048, event.checkoutUrl, "checkoutUrl"),
            title         = text(512, event.title, "title"),
            token         = text(512, event.token, "token"),
            discountCodes = event.discountCodes.map { text(512, it, "discountCodes") },
            lineItems     = lineItems,
        )
    }

    /** Trimmed; an email without @ is dropped; null when neither email nor phone is left. */
    fun contact(event: ContactEvent): ContactEvent? {
        var email = event.email.trim()
        if (email.isNotEmpty() && '@' !in email) {
            log("email", "no @; dropped")
            email = ""
        }
        val phone = event.phone.trim()
        if (email.isEmpty() && phone.isEmpty()) {
            log("contact", "no email or phone; event skipped")
            return null
        }
        return ContactEvent(email, phone)
    }
}
