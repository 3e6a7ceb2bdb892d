/*
 * Mirrors Kotlin reflection's callable contract, with parameters, type parameters and callBy keys
 * typed as Any.
 */
package of

interface KCallable<R> : kotlin.reflect.KAnnotatedElement {

    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
    val isSuspend: Boolean
    val parameters: List<Any>
    val returnType: kotlin.reflect.KType
    val typeParameters: List<Any>
    val visibility: kotlin.reflect.KVisibility?

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R
}
