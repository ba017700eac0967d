/*
 * Each bridge call through the React Native bridge as the host registers it, then the rules the
 * calls rest on through TriplePixel; a MockWebServer stands in for the collector.
 */
package com.syderen.pixel

import a.Consent
import a.LastPage
import a.PixelRuntime
import android.content.Context
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.syderen.rnpixel.TriplePixelModule
import com.syderen.rnpixel.TriplePixelPackage
import java.security.MessageDigest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Consent, LastPage, PixelRuntime and TriplePixel.instance are process-wide objects that outlive a
 * single test in the same JVM, so setUp puts them back to a first-run state before each test.
 */
@RunWith(RobolectricTestRunner::class)
class TriplePixelTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own server with an empty
     * request queue.
     */
    private val server = MockWebServer()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Uses the same prefs name as Consent and PixelRuntime, so the test reads exactly what they
     * store.
     */
    private val prefs = app.getSharedPreferences("TriplePixelPrefs", Context.MODE_PRIVATE)
    private lateinit var module: TriplePixelModule

    @Before
    fun setUp() {
        // Answers every request with a default MockResponse (HTTP 200), so no send is logged as
        // dropped.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
        server.start()
        // PixelRuntime.post reads this property on every send and adds "/" plus the path itself;
        // removing the trailing slash keeps URLs as "…/page" and not "…//page".
        System.setProperty("triplepixel.endpoint", server.url("/").toString().removeSuffix("/"))
        // A fresh process: nothing initialised, consent not loaded, no page viewed.
        TriplePixel.instance.shopName = ""
        // Together with LastPage below, this makes the next Consent.load read prefs again and
        // leaves every event without a page to refer to.
        Consent.status = ConsentStatus.UNKNOWN
        Consent.known = false
        LastPage.requestId = ""
        LastPage.url = ""
        // Built the way the React Native host builds it; single() also fails if the package ever
        // registers more than one module.
        module = TriplePixelPackage().createNativeModules(BridgeReactContext(app)).single() as TriplePixelModule
    }

    @After
    fun tearDown() = server.shutdown()

    /** Waits for the pending sends, then gives each request that reached the collector as path to body. */
    private fun sent(): List<Pair<String, JsonElement>> {
        // Each post launches a child of the scope's SupervisorJob; joining the children present
        // now makes sure their requests have reached the server before the queue is read.
        runBlocking { PixelRuntime.scope.coroutineContext[Job]!!.children.toList().joinAll() }
        // With a zero timeout takeRequest returns null once the queue is empty, which ends the
        // sequence; so each call drains the queue and a later call sees only newer requests.
        return generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }
            .map { it.path!! to Json.parseToJsonElement(it.body.readUtf8()) }.toList()
    }

    /**
     * Fails on zero requests or on more than one, as well as on a wrong path.
     */
    private fun sentOne(path: String): JsonElement = sent().single().also { assertEquals(path, it.first) }.second

    /**
     * Walks nested objects key by key, e.g. at("data", "event", "page") gives
     * body.data.event.page; getValue throws on a missing key.
     */
    private fun JsonElement.at(vararg keys: String): JsonElement = keys.fold(this) { e, k -> e.jsonObject.getValue(k) }

    /**
     * content is the literal text, so numbers compare as strings such as "12.5".
     */
    private fun JsonElement.str(vararg keys: String): String = at(*keys).jsonPrimitive.content

    private fun page(body: JsonElement) = body.at("data", "event", "page")

    private fun product(body: JsonElement) = body.at("data", "event", "product")

    private fun status(): String {
        var resolved: Any? = null
        // The cast below fails unless getConsentStatus resolves the promise before it returns.
        module.getConsentStatus(PromiseImpl({ resolved = it[0] }, null))
        return resolved as String
    }

    /**
     * Computed here independently of PixelRuntime.hash, so the test checks the hash value itself.
     */
    private fun sha256(s: String) =
        MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    // ── each bridge call, through to the collector ──────────────────────────

    @Test
    fun packageRegistersOneModuleAndNoViews() {
        val ctx = BridgeReactContext(app)
        assertEquals(listOf("TriplePixelModule"), TriplePixelPackage().createNativeModules(ctx).map { it.name })
        assertTrue(TriplePixelPackage().createViewManagers(ctx).isEmpty())
    }

    @Test
    fun initializeSetsShopCountryAndCurrency() {
        // Country and currency land in the product context, the shop name in the page context as
        // shopId.
        module.initialize("shop.test", "DE", "EUR")
        module.pageView("https://shop.test/")
        val body = sentOne("/page")
        assertEquals("shop.test", page(body).str("shopId"))
        assertEquals("DE", product(body).str("country"))
        assertEquals("EUR", product(body).str("currency"))
    }

    @Test
    fun pageViewsReachTheCollector() {
        module.initialize("shop.test", "DE", "EUR")
        // Expected to be trimmed with its fragment dropped, as Urls.clean does.
        module.pageView(" https://shop.test/a#top ")
        val plain = sentOne("/page")
        assertEquals("https://shop.test/a", page(plain).str("url"))
        assertEquals(sha256(page(plain).str("pageRequestId")), plain.str("data", "requestIdHash"))
        // Request ids are expected to be exactly 14 characters.
        assertEquals(14, page(plain).str("pageRequestId").length)
        module.pageView(" ")
        assertEquals("android-app://${app.packageName}", page(sentOne("/page")).str("url"))

        module.pageViewWithProduct("https://shop.test/p/1", "p1", "Mug", "12.50")
        val withProduct = product(sentOne("/page"))
        // The bridge call passes no variant, so it arrives as an empty string.
        assertEquals(listOf("p1", "Mug", "12.50", ""),
            listOf("productId", "productName", "productPrice", "productVariant").map { withProduct.str(it) })
    }

    @Test
    fun addToCartSendsTheItemWithTheLastPage() {
        module.initialize("shop.test", "DE", "EUR")
        module.pageView("https://shop.test/p/1")
        val pageId = page(sentOne("/page")).str("pageRequestId")
        // Doubles keep their decimal text in JSON: 12.5 and 2.0 come back as "12.5" and "2.0".
        module.addToCart("p1", "red", 12.5, 2.0)
        val event = sentOne("/cart").at("event")
        val item = event.at("items", "added").jsonArray.single()
        assertEquals(listOf("p1", "red", "12.5", "2.0"), listOf("id", "variant", "price", "quantity").map { item.str(it) })
        // The cart event is tied to the page view sent just before it, by id and by hash.
        assertEquals(pageId, event.str("pageRequestId"))
        assertEquals(sha256(pageId), event.str("requestIdHash"))
        // The user id sent must be the one kept in prefs.
        assertEquals(prefs.getString("triple_pixel_user_id", null), event.str("userId"))
    }

    @Test
    fun eachCheckoutStepSendsItsConfig() {
        module.initialize("shop.test", "DE", "EUR")
        // The bridge gives quantity as the Double 2.0; the checkout line item carries it as the
        // whole number "2".
        val options = JavaOnlyMap.of("orderId", "o1", "lineItems", JavaOnlyArray.of(JavaOnlyMap.of("id", "p1", "quantity", 2.0)))
        val steps = listOf<(JavaOnlyMap) -> Unit>(
            module::checkoutStarted, module::paymentSubmitted, module::purchase,
            module::addressSubmitted, module::contactSubmitted, module::shippingSubmitted,
        )
        // List order maps onto step configs: checkoutStarted is config1, through shippingSubmitted
        // as config6.
        steps.forEachIndexed { n, step ->
            step(options)
            val event = sentOne("/checkout").at("event")
            assertEquals("config${n + 1}", event.str("step"))
            assertEquals("o1", event.str("event", "orderId"))
            assertEquals("2", event.at("event", "lineItems").jsonArray.single().str("q"))
        }
    }

    @Test
    fun contactSendsEmailAndPhone() {
        module.initialize("shop.test", "DE", "EUR")
        module.pageView("https://shop.test/")
        // Drains the page request so sentOne below sees only the contact.
        sent()
        module.contact(" a@shop.test ", "+4912345")
        val customer = sentOne("/contact").at("event", "contact", "customer")
        assertEquals("a@shop.test", customer.str("email"))
        assertEquals("+4912345", customer.str("phone"))
    }

    @Test
    fun consentIsSetAndReadThroughTheBridge() {
        module.initialize("shop.test", "DE", "EUR")
        assertEquals("UNKNOWN", status())
        module.setConsentGranted()
        assertEquals("GRANTED", status())
        module.setConsentDenied()
        assertEquals("DENIED", status())
        module.pageView("https://shop.test/")
        // With consent denied, a page view reaches nothing.
        assertTrue(sent().isEmpty())
    }

    // ── the rules the calls rest on ──────────────────────────────────────────

    @Test
    fun eventsAreRefusedWithoutInitConsentOrPageView() {
        // Before init every event is refused.
        assertFalse(TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/")))
        // A blank shop name fails init.
        assertFalse(TriplePixel.init("  ", "DE", "EUR"))
        assertFalse(TriplePixel.checkoutStarted(CheckoutEvent(lineItems = listOf(CheckoutLineItemInput("p1", 1, "")))))

        // Names are trimmed, and a blank currency becomes USD, as checked at the end.
        assertTrue(TriplePixel.init(" shop.test ", " DE ", " "))
        // Init alone is not enough: cart and contact need a page view first.
        assertFalse(TriplePixel.cart(CartEvent(added = listOf(CartItem("p1", "", 1.0, 1.0)))))
        assertFalse(TriplePixel.contact(ContactEvent(email = "a@shop.test")))

        TriplePixel.setConsentDenied()
        assertFalse(TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/")))
        assertTrue(sent().isEmpty())

        TriplePixel.setConsentGranted()
        assertTrue(TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/")))
        val body = sentOne("/page")
        assertEquals("shop.test" to "USD", page(body).str("shopId") to product(body).str("currency"))
    }

    @Test
    fun productWithoutNameIsDroppedButThePageIsSent() {
        TriplePixel.init("shop.test", "DE", "EUR")
        // A blank product name drops the whole product, so productId is null, yet the page view
        // itself is sent.
        assertTrue(TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/p", product = PageLoadProduct("p1", " ", "1", ""))))
        assertEquals(JsonNull, product(sentOne("/page")).at("productId"))
    }

    @Test
    fun invalidCartItemsAreDropped() {
        TriplePixel.init("shop.test", "DE", "EUR")
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/"))
        sent()
        // Each item trips one rule in Sanitizer.item: blank id, price -1, NaN price, quantity 0.
        val bad = listOf(CartItem("", "", 1.0, 1.0), CartItem("p2", "", -1.0, 1.0),
            CartItem("p3", "", Double.NaN, 1.0), CartItem("p4", "", 1.0, 0.0))
        // Every added item is dropped and nothing was removed, so the event is refused and nothing
        // is sent.
        assertFalse(TriplePixel.cart(CartEvent(added = bad)))
        assertTrue(sent().isEmpty())

        // A price of 0.0 passes, since only negative prices fail; the valid removed item is enough
        // to send, with an empty added list.
        assertTrue(TriplePixel.cart(CartEvent(added = bad, removed = listOf(CartItem("p1", "", 0.0, 1.0)))))
        val items = sentOne("/cart").at("event", "items")
        assertTrue(items.at("added").jsonArray.isEmpty())
        assertEquals("p1", items.at("removed").jsonArray.single().str("id"))
    }

    @Test
    fun previousPageIsReferrerThenLastPageThenTheApp() {
        TriplePixel.init("shop.test", "DE", "EUR")
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/a"))
        // With no referrer and no earlier page, the previous URL is the app address; next the last
        // page; a referrer wins and is cleaned like a URL.
        assertEquals("android-app://${app.packageName}", page(sentOne("/page")).str("previousUrl"))
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/b"))
        assertEquals("https://shop.test/a", page(sentOne("/page")).str("previousUrl"))
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/c", referrer = " https://ref.test/x#y "))
        assertEquals("https://ref.test/x", page(sentOne("/page")).str("previousUrl"))
    }

    @Test
    fun checkoutOptionsFallBackToDefaults() {
        module.initialize("shop.test", "DE", "EUR")
        module.checkoutStarted(null)
        module.checkoutStarted(JavaOnlyMap.of("orderId", "o1"))
        // Null options and options without line items both send nothing.
        assertTrue(sent().isEmpty())

        // Expected mapping: the non-string orderId becomes "", the number 5.0 is left out of the
        // codes, a missing quantity becomes 1, and items with a blank id or quantity 0 are
        // dropped.
        module.checkoutStarted(JavaOnlyMap.of(
            "orderId", 42.0,
            "discountCodes", JavaOnlyArray.of("A", 5.0, "B"),
            "lineItems", JavaOnlyArray.of(JavaOnlyMap.of("id", "p1"), JavaOnlyMap.of("id", " "),
                JavaOnlyMap.of("id", "p2", "quantity", 0.0)),
        ))
        val event = sentOne("/checkout").at("event", "event")
        assertEquals("", event.str("orderId"))
        // Not in the options, so it takes its default of 0.0.
        assertEquals("0.0", event.str("discountTotal"))
        assertEquals(listOf("A", "B"), event.at("discountCodes").jsonArray.map { it.jsonPrimitive.content })
        val item = event.at("lineItems").jsonArray.single()
        assertEquals(listOf("p1", "1", ""), listOf("i", "q", "v").map { item.str(it) })
        assertEquals(JsonNull, item.at("amount"))
    }

    @Test
    fun contactNeedsAnEmailWithAtOrAPhone() {
        TriplePixel.init("shop.test", "DE", "EUR")
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/"))
        sent()
        // The email lacks @, so it is dropped; with a blank phone there is nothing left and the
        // contact is refused.
        assertFalse(TriplePixel.contact(ContactEvent(email = "not-an-email", phone = " ")))
        assertTrue(TriplePixel.contact(ContactEvent(email = "not-an-email", phone = "123")))
        // Sent with only the phone; the dropped email goes out as "".
        assertEquals("", sentOne("/contact").str("event", "contact", "customer", "email"))
    }

    @Test
    fun consentIsKeptInPrefsAndDenyClearsIds() {
        TriplePixel.init("shop.test", "DE", "EUR")
        TriplePixel.setConsentGranted()
        TriplePixel.pageLoad(PageLoadEvent(url = "https://shop.test/"))
        TriplePixel.cart(CartEvent(added = listOf(CartItem("p1", "", 1.0, 1.0))))
        sent()
        assertTrue(prefs.contains("triple_pixel_user_id"))

        // Denying must store DENIED and remove the user id and the last page.
        TriplePixel.setConsentDenied()
        assertEquals("DENIED", prefs.getString("triple_pixel_consent_status", null))
        assertFalse(prefs.contains("triple_pixel_user_id"))
        assertEquals("" to "", LastPage.requestId to LastPage.url)

        // A new process loads the stored status.
        Consent.status = ConsentStatus.UNKNOWN
        // Resetting both fields plays a new process, so getConsentStatus loads the status stored
        // in prefs.
        Consent.known = false
        assertEquals(ConsentStatus.DENIED, TriplePixel.getConsentStatus())

        TriplePixel.setConsentGranted()
        // Granted again, but the denial cleared the last page, so the cart is refused; the empty
        // queue confirms nothing was sent.
        assertFalse(TriplePixel.cart(CartEvent(added = listOf(CartItem("p1", "", 1.0, 1.0)))))
        assertNull(server.takeRequest(0, TimeUnit.SECONDS))
    }
}
