package mu

import java.io.Closeable
import org.slf4j.MDC

/**
 * Puts the given key and value into [org.slf4j.MDC] for the duration of [body].
 * The key is removed again when the block ends, also when it throws.
 *
 * @param pair the pair containing the key and then the value for the MDC.
 * @param body the invocation wrapped by the MDC modification
 */
inline fun <T> withLoggingContext(pair: Pair<String, String>, body: () -> T): T {
    // Closing the putCloseable handle removes the key, and use closes it even when body throws.
    return MDC.putCloseable(pair.first, pair.second).use { body() }
}

/**
 * Puts all given keys and values into [org.slf4j.MDC] for the duration of [body].
 * The keys are removed again when the block ends, also when it throws.
 *
 * @param pair the pairs containing the keys and then the values for the MDC.
 * @param body the invocation wrapped by the MDC modification
 */
inline fun <T> withLoggingContext(vararg pair: Pair<String, String>, body: () -> T): T {
    return try {
        // The puts sit inside try, so a failing put still reaches the cleanup; a repeated key
        // keeps its last value.
        pair.forEach { MDC.put(it.first, it.second) }
        body()
    } finally {
        // This removes the key outright and does not restore any value it held before the call.
        pair.forEach { MDC.remove(it.first) }
    }
}

/**
 * Puts all entries of [map] into [org.slf4j.MDC] for the duration of [body].
 * The keys are removed again when the block ends, also when it throws.
 *
 * @param map the keys and values for the MDC.
 * @param body the invocation wrapped by the MDC modification
 */
inline fun <T> withLoggingContext(map: Map<String, String>, body: () -> T): T {
    return try {
        map.forEach { MDC.put(it.key, it.value) }
        body()
    } finally {
        map.forEach { MDC.remove(it.key) }
    }
}
