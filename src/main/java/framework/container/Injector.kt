/*
 * Property delegate that resolves T through container.get on every read, so nothing is created
 * before first access.
 */
package framework.container

import container.get
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

private inline fun <reified T : Any> di(): ReadOnlyProperty<Any, T> = object : ReadOnlyProperty<Any, T> {
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        return get(T::class.java) as T
    }
}
