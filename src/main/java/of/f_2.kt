package of

/**
 * A property read through a receiver; it can also be invoked directly as a function of T.
 */
interface f_2<T, V> : kotlin.reflect.KProperty<V>, (T) -> V {

    fun get(receiver: T): V

    /**
     * Returns a getter view that is itself a function from T to V.
     */
    fun h(): a_2<T, V>

    interface a_2<T, V> : kotlin.reflect.KProperty.Getter<V>, (T) -> V
}
