/*
 * Records storefront analytics events through one shared object whose companion methods depend on
 * call order. init stores a shop name, country and currency. pageLoad then saves the current page
 * URL and request id in LastPage, and cart and contact refuse to run until that id exists. Every
 * event method first calls Consent.load and returns false when Consent.status is DENIED or the shop
 * name is blank. Otherwise it builds a payload and hands it to PixelRuntime.send. The consent
 * setters write Consent.status under PixelRuntime.consentLock and persist it in private shared
 * preferences, and denial also clears stored ids and cancels pending work.
 */
package com.syderen.pixel

import a.CartEventData
import a.CartLine
import a.CartLines
import a.CartRequest
import a.CheckoutRequest
import a.Consent
import a.ContactData
import a.ContactEventData
import a.ContactRequest
import a.Customer
import a.LastPage
import a.PageContext
import a.PageRequest
import a.PageView
import a.PageViewData
import a.PixelRuntime
import a.ProductContext
import a.Sanitizer
import a.Urls
import a.WindowSize

import b.IdGenerator

import e.CheckoutStep

import android.content.Context
import android.content.res.Resources
import android.util.Log

import java.io.IOException
import java.security.NoSuchAlgorithmException

import kotlin.concurrent.withLock
import kotlin.time.Clock
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

class TriplePixel {
    /**
     * Stays empty until init succeeds; event methods treat a blank value as not initialized, and
     * init treats a non-empty one as already done.
     */
    var shopName: String = ""
        internal set
    var msCountry: String = ""
        internal set
    /**
     * Defaults to USD so a currency exists even before init, which overwrites it with the value
     * from Sanitizer.config's result.
     */
    var currencyCode: String = "USD"
        internal set

    companion object {
        /**
         * Single shared instance; every companion method reads and writes its properties instead
         * of taking an instance.
         */
        val instance: TriplePixel = TriplePixel()

        /**
         * Returns false only when Sanitizer.config yields null, and then nothing is stored, so a
         * later call can still succeed.
         */
        fun init(shopName: String, msCountry: String = "", curr: String = "USD"): Boolean {
            // Guard: already initialized — do not overwrite existing config
            if (instance.shopName.isNotEmpty()) {
                Log.d("TriplePixel", "TriplePixel.init: already initialized, ignoring re-init")
                return true
            }
            // The stored values come from the returned config rather than straight from the
            // arguments, so later events send what Sanitizer.config returned.
            val config = Sanitizer.config(shopName, msCountry, curr)?: return false
            instance.shopName = config.shopName
            instance.msCountry = config.country
            instance.currencyCode = config.currency
            return true
        }

        /**
         * Returns false with no side effects when consent is denied or no shop name is set;
         * otherwise it updates LastPage and returns true once PixelRuntime.send returns.
         */
        @OptIn(ExperimentalTime::class)
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun pageLoad(event: PageLoadEvent = PageLoadEvent()): Boolean {
            // Consent.load runs before Consent.status is read, here and in every event method, so
            // the check sees whatever state Consent.load leaves.
            Consent.load()
            if (Consent.status == ConsentStatus.DENIED) return false
            if (instance.shopName.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.pageLoad: shopName is blank. Make sure to init before calling pageLoad")
                return false
            }

            // Sanitize inputs before processing
            val sanitized = PageLoadEvent(
                url        = Sanitizer.text(2048, event.url, "url"),
                referrer   = Sanitizer.text(2048, event.referrer, "referrer"),
                nonce      = Sanitizer.text(512, event.nonce, "nonce"),
                shopId     = Sanitizer.text(512, event.shopId, "shopId"),
                search     = event.search?.let     { Sanitizer.text(512, it, "search") },
                collection = event.collection?.let { Sanitizer.text(512, it, "collection") },
                product    = event.product?.let { p ->
                    if (p.id.isNotBlank() && p.name.isNotBlank()) {
                        // Product context is kept only when both id and name are non-blank; id and
                        // name pass through unchanged while price and variant go through
                        // Sanitizer.text with 512.
                        PageLoadProduct(
                            id      = p.id,
                            name    = p.name,
                            price   = Sanitizer.text(512, p.price, "product.price"),
                            variant = Sanitizer.text(512, p.variant, "product.variant"),
                        )
                    } else {
                        // Only the product is dropped here; the rest of the page event is still
                        // built and sent.
                        Sanitizer.log("product", "id or name blank; product context dropped"); null
                    }
                },
                clientTime = event.clientTime,
            )

            // Capture last page URL before it is updated
            val lastPageUrl        = LastPage.url
            // Size comes from the system display metrics, so it describes the whole screen in
            // pixels rather than any particular view.
            val dm                 = Resources.getSystem().displayMetrics
            val webViewWidth       = dm.widthPixels
            val webViewHeight      = dm.heightPixels

            // A blank url falls back to the app's own address, PixelRuntime.appAddress(); the
            // chosen value passes through Urls.clean and then Urls.cut with 2048.
            val pageUrl    = Urls.cut(Urls.clean(sanitized.url.takeUnless { it.isBlank() } ?: PixelRuntime.appAddress()), 2048)
            // An explicit shopId wins; a blank one falls back to the shop name stored by init.
            val shopIdFinal = sanitized.shopId.takeUnless { it.isBlank() } ?: instance.shopName
            val searchParams       = sanitized.search
            val collectionHandle   = sanitized.collection
            // An explicit referrer wins; otherwise fall back to the previously loaded page
            val referrer = sanitized.referrer.takeUnless { it.isBlank() }
            // Example: blank referrer and LastPage.url holding the previous pageLoad's URL gives
            // that URL; if LastPage.url is also blank, as after setConsentDenied,
            // PixelRuntime.appAddress() is used.
            val previousPageUrl = if (referrer != null) {
                Urls.clean(referrer)
            } else {
                lastPageUrl.takeUnless { it.isBlank() } ?: PixelRuntime.appAddress()
            }
            // Fresh id for this page view; it goes into the page context and is later saved in
            // LastPage.requestId for cart and contact events.
            val pageRequestId = IdGenerator.create(0L, 14).invoke()
            // Instant.toString yields an ISO-8601 UTC timestamp.
            val timestamp     = Clock.System.now().toString()

            val pageContext = PageContext(
                pageRequestId,
                timestamp,
                shopIdFinal,
                pageUrl,
                previousPageUrl,
            )

            // Negative metrics become 0, so width and height are never negative in the payload.
            val browserWindowSize  = WindowSize(
                webViewWidth.coerceAtLeast(0),
                webViewHeight.coerceAtLeast(0),
            )
            val deviceInfo = PixelRuntime.deviceInfo()

            val product = sanitized.product
            // Search, collection and every product field may be null; all four product fields are
            // null when the product was dropped above.
            val productContext = ProductContext(
                instance.msCountry,
                instance.currencyCode,
                searchParams,
                collectionHandle,
                product?.id,
                product?.name,
                product?.price,
                product?.variant,
            )

            // PixelRuntime.hash's result for pageRequestId travels next to the context, the same
            // pairing cart and contact use with LastPage.requestId.
            val data = PageViewData(
                PageView(
                    pageContext,
                    browserWindowSize,
                    deviceInfo,
                    productContext,
                ),
                PixelRuntime.hash(pageRequestId)
            )

            // LastPage changes only after the payload is built, so previousPageUrl still reflected
            // the earlier page; these are the values cart and contact require and attach.
            LastPage.url = pageUrl
            LastPage.requestId = pageRequestId

            PixelRuntime.send(PageRequest(data))

            return true
        }

        /**
         * Needs a prior pageLoad because each cart event carries the last page request id from
         * LastPage.requestId.
         */
        fun cart(event: CartEvent): Boolean {
            Consent.load()
            if (Consent.status == ConsentStatus.DENIED) return false
            if (instance.shopName.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.cart: shopName is blank")
                return false
            }
            if (LastPage.requestId.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.cart: pageLoad must be called first")
                return false
            }

            // Sanitize inputs before processing
            val addedItems   = event.added.mapNotNull { Sanitizer.item(it, "added") }
            // Items for which Sanitizer.item returns null are dropped, so two added items where one
            // yields null send just one.
            val removedItems = event.removed.mapNotNull { Sanitizer.item(it, "removed") }
            // The event is skipped only when both lists end up empty; one empty list is allowed.
            if (addedItems.isEmpty() && removedItems.isEmpty()) {
                Sanitizer.log("cart", "no valid items in added or removed; event skipped")
                return false
            }
            val sanitizedEvent = CartEvent(addedItems, removedItems)

            val shopIdFinal = instance.shopName
            val curr        = instance.currencyCode
            val userId      = PixelRuntime.userId()

            // Added and removed items map to CartLine with the same four fields, keeping each
            // list's order.
            val items             = CartLines(
                sanitizedEvent.added.map {
                    CartLine(it.id, it.variant, it.price, it.quantity)
                },
                sanitizedEvent.removed.map {
                    CartLine(it.id, it.variant, it.price, it.quantity)
                },
            )

            // pageRequestId is the request id of the most recent pageLoad, sent together with
            // PixelRuntime.hash's result for it to tie this cart change to that page.
            val pageRequestId = LastPage.requestId
            val requestIdHash = PixelRuntime.hash(pageRequestId)

            // Separate fresh id for this cart event, distinct from the page request id.
            val cartEventRequestId = IdGenerator.create(0L, 14).invoke()

            val cartEventForApi = CartEventData(
                items,
                curr,
                pageRequestId,
                requestIdHash,
                shopIdFinal,
                cartEventRequestId,
                userId,
            )

            PixelRuntime.send(CartRequest(cartEventForApi))
            return true
        }

        /**
         * Shared by the six checkout wrappers below, which differ only in the config string passed
         * to CheckoutStep. Unlike cart and contact it does not check LastPage.requestId, so it
         * runs even before any pageLoad; it returns false when Sanitizer.checkout yields null for
         * the event.
         */
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun checkoutEvent(event: CheckoutEvent, config: String): Boolean {
            Consent.load()
            if (Consent.status == ConsentStatus.DENIED) return false
            if (instance.shopName.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.checkout: shopName is blank")
                return false
            }

            // Sanitize inputs before processing
            val sanitizedEvent = Sanitizer.checkout(event)?: return false

            val eventForApi = CheckoutStep(sanitizedEvent, config)
            PixelRuntime.send(CheckoutRequest(eventForApi))
            return true
        }

        /**
         * Same gates as cart: consent, init and a prior pageLoad; then the email and phone from
         * Sanitizer.contact's result are sent with the page request id and a fresh id.
         */
        fun contact(event: ContactEvent): Boolean {
            Consent.load()
            if (Consent.status == ConsentStatus.DENIED) return false
            if (instance.shopName.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.contact: shopName is blank")
                return false
            }
            if (LastPage.requestId.isBlank()) {
                Log.d("TriplePixel", "TriplePixel.contact: pageLoad must be called first")
                return false
            }

            // Sanitize inputs before processing
            val sanitizedEvent = Sanitizer.contact(event)?: return false

            val shopIdFinal = instance.shopName
            val curr        = instance.currencyCode
            val userId      = PixelRuntime.userId()

            val contactEventForApi = ContactEventData(
                ContactData(
                    Customer(
                        sanitizedEvent.email,
                        sanitizedEvent.phone,
                    )
                ),
                curr,
                LastPage.requestId,
                PixelRuntime.hash(LastPage.requestId),
                shopIdFinal,
                IdGenerator.create(0L, 14).invoke(),
                userId,
            )

            PixelRuntime.send(ContactRequest(contactEventForApi))
            return true
        }

        /**
         * Each wrapper fixes one config string; a new checkout step needs its own wrapper and
         * string, since the steps differ only in that value.
         */
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun checkoutStarted(event: CheckoutEvent): Boolean = checkoutEvent(event, "config1")
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun paymentSubmitted(event: CheckoutEvent): Boolean = checkoutEvent(event, "config2")
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun purchase(event: CheckoutEvent): Boolean = checkoutEvent(event, "config3")
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun addressSubmitted(event: CheckoutEvent): Boolean = checkoutEvent(event, "config4")
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun contactSubmitted(event: CheckoutEvent): Boolean = checkoutEvent(event, "config5")
        @Throws(IOException::class, NoSuchAlgorithmException::class)
        fun shippingSubmitted(event: CheckoutEvent): Boolean = checkoutEvent(event, "config6")

        /**
         * Status is written in memory and persisted while holding PixelRuntime.consentLock, so a
         * concurrent consent change cannot interleave between the two writes; commit writes
         * synchronously.
         */
        fun setConsentGranted(): Boolean {
            PixelRuntime.consentLock.withLock {
                val status = ConsentStatus.GRANTED
                Consent.status = status
                Consent.known = true
                // When PixelRuntime.context() returns null, only the in-memory values change and
                // nothing is persisted.
                PixelRuntime.context()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE)
                    ?.edit()?.putString("triple_pixel_consent_status", status.name)?.commit()
            }
            return true
        }

        /**
         * While Consent.status is DENIED every event method returns false, until setConsentGranted
         * is called.
         */
        fun setConsentDenied(): Boolean {
            // Set consent denied and persist it
            PixelRuntime.consentLock.withLock {
                val status = ConsentStatus.DENIED
                Consent.status = status
                Consent.known = true
                PixelRuntime.context()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE)
                    ?.edit()?.putString("triple_pixel_consent_status", status.name)?.commit()
            }
            
            // Clear persistent Android SharedPreferences userId
            PixelRuntime.context()?.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE)
                ?.edit()?.remove("triple_pixel_user_id")?.commit()
            // Flush in-memory state so no identifier survives consent denial
            LastPage.requestId = ""
            // With LastPage.requestId blank, cart and contact stay refused even after a later grant
            // until pageLoad runs again.
            LastPage.url = ""
            // Cancel pending coroutine jobs and all in-flight OkHttp calls
            PixelRuntime.scope.coroutineContext[Job]?.cancelChildren()
            // Cancels both queued and running calls on that client's dispatcher.
            PixelRuntime.httpClient.value.dispatcher.cancelAll()
            
            return true
        }
        
        /**
         * Calls Consent.load first, like the event methods, so the returned status matches what
         * their consent check would see.
         */
        fun getConsentStatus(): ConsentStatus {
            Consent.load()
            return Consent.status
        }
    }
}
