/*
 * Request id generator: time since origin in base 36, then random base-36 characters.
 */
package b

import kotlin.random.Random

object IdGenerator {
    /** Each invoke() gives a fresh id of length characters. */
    fun create(origin: Long, length: Int): () -> String = {
        val time = (System.currentTimeMillis() - origin).toString(36)
        (time + (time.length until length).map { Random.nextInt(36).toString(36) }.joinToString("")).take(length)
    }
}
