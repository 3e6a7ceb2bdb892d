/*
 * A one-receiver property, readable through get, getter or direct invocation.
 */
package of

interface KProperty1<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {

    fun get(receiver: T): V

    fun getter(): Getter<T, V>

    interface Getter<T, V> : kotlin.reflect.KProperty.Getter<V>, (T) -> V
}
