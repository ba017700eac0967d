/*
 * Plays the React Native host under Robolectric (no test: it asserts nothing). It registers the
 * bridge through TriplePixelPackage, then calls the @ReactMethod named on each line of the file
 * given by -Dcalls=FILE, a JSON array of the method name and its arguments, as the bridge passes
 * them: strings as String, numbers as Double, objects as JavaOnlyMap, arrays as JavaOnlyArray, and
 * a Promise that prints what it resolves. It waits for the pending sends after each call.
 * Start: mvn test -Dtest=ReactHostExample -Dcalls=FILE [-Dtriplepixel.endpoint=http://localhost:PORT]
 */
package com.syderen.rnpixel

import a.PixelRuntime
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactMethod
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReactHostExample {
    private fun bridgeValue(json: JsonElement): Any? = when (json) {
        is JsonNull -> null
        is JsonPrimitive -> if (json.isString) json.content else json.booleanOrNull ?: json.doubleOrNull
        is JsonObject -> JavaOnlyMap.of(*json.flatMap { listOf(it.key, bridgeValue(it.value)) }.toTypedArray())
        is JsonArray -> JavaOnlyArray.from(json.map { bridgeValue(it) })
    }

    @Test
    fun run() {
        val context = BridgeReactContext(RuntimeEnvironment.getApplication())
        val module = TriplePixelPackage().createNativeModules(context).single()
        val methods = module.javaClass.methods.filter { it.isAnnotationPresent(ReactMethod::class.java) }
        File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }.forEach { line ->
            val call = Json.parseToJsonElement(line).jsonArray
            val name = call[0].jsonPrimitive.content
            val args = call.drop(1).map { bridgeValue(it) }.toMutableList<Any?>()
            val method = methods.single { it.name == name }
            if (method.parameterTypes.lastOrNull() == Promise::class.java) {
                args += PromiseImpl({ println("$name resolved: ${it.toList()}") }, { println("$name rejected: ${it.toList()}") })
            }
            println("call $line")
            method.invoke(module, *args.toTypedArray())
            runBlocking { PixelRuntime.scope.coroutineContext[Job]!!.children.toList().joinAll() }
        }
    }
}
