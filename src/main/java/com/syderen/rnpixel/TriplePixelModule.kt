/*
 * Bridges JavaScript calls into the TriplePixel tracking library, turning bridge arguments into
 * pixel event objects and forwarding them. Simple events take scalar arguments and go through
 * safeCall. The checkout hooks take an options map, which sendCheckout converts with
 * readCheckoutEvent and the ReadableMap/ReadableArray helpers before calling the matching
 * TriplePixel method. Every path catches Throwable and only logs it, so a bad call is dropped with
 * a warning and nothing is thrown back to JavaScript. getConsentStatus is the only method that
 * returns a value, through a Promise.
 */
package com.syderen.rnpixel

import android.util.Log
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.syderen.pixel.CartEvent
import com.syderen.pixel.CartItem
import com.syderen.pixel.CheckoutEvent
import com.syderen.pixel.CheckoutLineItemInput
import com.syderen.pixel.ContactEvent
import com.syderen.pixel.PageLoadEvent
import com.syderen.pixel.PageLoadProduct
import com.syderen.pixel.TriplePixel

/**
 * Log tag shared by every dropped-call warning, so all pixel failures can be filtered together.
 */
private const val TAG = "TriplePixel"

class TriplePixelModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript looks up the module by this string, so renaming it breaks the JS side's lookup.
     */
    override fun getName() = "TriplePixelModule"

    // ── initialize ───────────────────────────────────────────────────────────

    @ReactMethod
    fun initialize(shopName: String, msCountry: String, curr: String) {
        safeCall("initialize") {
            TriplePixel.init(shopName, msCountry, curr)
        }
    }

    // ── pageView ─────────────────────────────────────────────────────────────

    /** Page view with no product data. */
    @ReactMethod
    fun pageView(url: String) {
        safeCall("pageView") {
            TriplePixel.pageLoad(
                PageLoadEvent(
                    url = url,
                )
            )
        }
    }

    /** Product page view. */
    @ReactMethod
    fun pageViewWithProduct(
        url: String,
        productId: String,
        productName: String,
        productPrice: String,
    ) {
        safeCall("pageViewWithProduct") {
            // The JS signature carries no variant, so an empty string is sent for it.
            TriplePixel.pageLoad(
                PageLoadEvent(
                    url = url,
                    product = PageLoadProduct(
                        id = productId,
                        name = productName,
                        price = productPrice,
                        variant = "",
                    ),
                )
            )
        }
    }

    // ── cart ─────────────────────────────────────────────────────────────────

    @ReactMethod
    fun addToCart(productId: String, variant: String, price: Double, quantity: Double) {
        // Price and quantity arrive as Double because numbers cross the React Native bridge as
        // doubles; the event always holds exactly one item.
        safeCall("addToCart") {
            TriplePixel.cart(
                CartEvent(
                    added = listOf(
                        CartItem(
                            id = productId,
                            variant = variant,
                            price = price,
                            quantity = quantity,
                        )
                    ),
                )
            )
        }
    }

    // ── checkout hooks ───────────────────────────────────────────────────────

    /** pixel.checkoutStarted(event) */
    @ReactMethod
    fun checkoutStarted(options: ReadableMap?) {
        // All six checkout hooks share the same parsing and error handling and differ only in
        // which TriplePixel method receives the event.
        sendCheckout("checkoutStarted", options) { TriplePixel.checkoutStarted(it) }
    }

    /** pixel.paymentSubmitted(event) */
    @ReactMethod
    fun paymentSubmitted(options: ReadableMap?) {
        sendCheckout("paymentSubmitted", options) { TriplePixel.paymentSubmitted(it) }
    }

    /** pixel.purchase(event) */
    @ReactMethod
    fun purchase(options: ReadableMap?) {
        sendCheckout("purchase", options) { TriplePixel.purchase(it) }
    }

    /** pixel.addressSubmitted(event) */
    @ReactMethod
    fun addressSubmitted(options: ReadableMap?) {
        sendCheckout("addressSubmitted", options) { TriplePixel.addressSubmitted(it) }
    }

    /** pixel.contactSubmitted(event) */
    @ReactMethod
    fun contactSubmitted(options: ReadableMap?) {
        sendCheckout("contactSubmitted", options) { TriplePixel.contactSubmitted(it) }
    }

    /** pixel.shippingSubmitted(event) */
    @ReactMethod
    fun shippingSubmitted(options: ReadableMap?) {
        sendCheckout("shippingSubmitted", options) { TriplePixel.shippingSubmitted(it) }
    }

    // ── contact ──────────────────────────────────────────────────────────────

    @ReactMethod
    fun contact(email: String, phone: String) {
        safeCall("contact") {
            TriplePixel.contact(ContactEvent(email = email, phone = phone))
        }
    }

    // ── consent ──────────────────────────────────────────────────────────────

    /** pixel.setConsentGranted() */
    @ReactMethod
    fun setConsentGranted() {
        safeCall("setConsentGranted") { TriplePixel.setConsentGranted() }
    }

    /** pixel.setConsentDenied() */
    @ReactMethod
    fun setConsentDenied() {
        safeCall("setConsentDenied") { TriplePixel.setConsentDenied() }
    }

    /**
     * pixel.getConsentStatus()
     * Resolves with the name of the current consent status, or "UNKNOWN" on failure.
     */
    @ReactMethod
    fun getConsentStatus(promise: Promise) {
        try {
            // Reading the status inside the try means a failure in getConsentStatus still resolves
            // the promise.
            val status = TriplePixel.getConsentStatus().name
            promise.resolve(status)
        } catch (t: Throwable) {
            Log.w(TAG, "getConsentStatus dropped: ${t.message}", t)
            // Resolving instead of rejecting means the JS caller always gets a string and never
            // has to handle a rejection.
            promise.resolve("UNKNOWN")
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    /** Wraps a call in try/catch so a pixel failure never crashes the host app. */
    private inline fun safeCall(method: String, block: () -> Unit) {
        // Catching Throwable also swallows Errors; unlike getConsentStatus, only the message is
        // logged, without the stack trace.
        try { block() } catch (t: Throwable) {
            Log.w(TAG, "$method dropped: ${t.message}")
        }
    }

    /** Parses options map and dispatches a CheckoutEvent through the given function. */
    private inline fun sendCheckout(
        method: String,
        options: ReadableMap?,
        send: (CheckoutEvent) -> Unit,
    ) {
        try {
            // A null map is logged and ignored; because this helper is inline, the return exits
            // only sendCheckout for this call.
            if (options == null) { Log.w(TAG, "$method dropped: options is null"); return }
            // Exceptions thrown while parsing or while sending are both caught by the catch below.
            val event = readCheckoutEvent(options)
            send(event)
        } catch (t: Throwable) {
            Log.w(TAG, "$method dropped: ${t.message}")
        }
    }

    /** Reads an options ReadableMap into a native CheckoutEvent. */
    private fun readCheckoutEvent(options: ReadableMap): CheckoutEvent {
        // A missing lineItems key yields an empty list rather than a failure.
        val rawItems  = options.getArray("lineItems")
        val lineItems = rawItems?.toLineItems() ?: emptyList()

        val rawCodes      = options.getArray("discountCodes")
        val discountCodes = rawCodes?.toStringList() ?: emptyList()

        // Absent or wrongly typed fields fall back to defaults, e.g. {orderId: 42} gives orderId
        // "" and a missing discountTotal gives 0.0.
        return CheckoutEvent(
            email         = options.optString("email"),
            phone         = options.optString("phone"),
            firstName     = options.optString("firstName"),
            lastName      = options.optString("lastName"),
            orderId       = options.optString("orderId"),
            token         = options.optString("token"),
            checkoutUrl   = options.optString("checkoutUrl"),
            discountTotal = options.optDouble("discountTotal", 0.0),
            discountCodes = discountCodes,
            lineItems     = lineItems,
        )
    }

    /**
     * Checking the type first avoids a type error from getString; a null result also becomes "".
     */
    private fun ReadableMap.optString(key: String): String =
        if (hasKey(key) && getType(key) == ReadableType.String) getString(key) ?: "" else ""

    /**
     * The default is used when the key is missing or not a number, e.g. a line item without
     * quantity gets 1.
     */
    private fun ReadableMap.optInt(key: String, default: Int): Int =
        if (hasKey(key) && getType(key) == ReadableType.Number) getInt(key) else default

    private fun ReadableMap.optDouble(key: String, default: Double): Double =
        if (hasKey(key) && getType(key) == ReadableType.Number) getDouble(key) else default

    /**
     * Returns null rather than a default so a missing price stays distinct from a price of 0.
     */
    private fun ReadableMap.optDoubleOrNull(key: String): Double? =
        if (hasKey(key) && getType(key) == ReadableType.Number) getDouble(key) else null

    /**
     * Entries for which getMap returns null are skipped, so the result can be shorter than the
     * array, e.g. [{id:"a"}, null] gives one item with quantity 1, variant "" and price null.
     */
    private fun ReadableArray.toLineItems(): List<CheckoutLineItemInput> =
        (0 until size()).mapNotNull { i ->
            val map = getMap(i) ?: return@mapNotNull null
            CheckoutLineItemInput(
                i      = map.optString("id"),
                q      = map.optInt("quantity", 1),
                v      = map.optString("variant"),
                amount = map.optDoubleOrNull("price"),
            )
        }

    /**
     * Non-string entries are dropped, e.g. ["A", 5, "B"] becomes ["A", "B"].
     */
    private fun ReadableArray.toStringList(): List<String> =
        (0 until size()).mapNotNull { i ->
            if (getType(i) == ReadableType.String) getString(i) else null
        }
}
