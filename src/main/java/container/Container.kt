/*
 * Lazily creates one instance per class through its no-argument constructor and caches it under
 * the class name. A class requested again while its own construction is still running throws
 * instead of recursing.
 */
package container

import java.util.ArrayList
import java.util.HashMap

val container: MutableMap<String, Any> = HashMap()

// Names of classes currently being instantiated, used to detect circular dependencies
val inProgressList: MutableList<String> = ArrayList()

@Synchronized
fun get(kClass: Class<*>): Any {
    if (!container.containsKey(kClass.name)) {
        val name: String = kClass.name
        if (inProgressList.contains(name)) {
            throw IllegalStateException("$name has circular dependency")
        }
        try {
            inProgressList.add(name)
            container[name] = kClass.newInstance()
        } finally {
            // Runs even when construction throws, so a later call can try again.
            inProgressList.remove(name)
        }
    }
    return container[kClass.name]!!
}
