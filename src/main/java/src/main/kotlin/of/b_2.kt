package of

/**
 * Members describe a callable; call takes positional arguments, callBy takes arguments keyed by
 * parameter.
 */
interface b_2<R> : a_2 {

    val isAbstract: Boolean
    val isFinal: Boolean
    val isOpen: Boolean
    val isSuspend: Boolean
    val parameters: List<Any>
    val returnType: h_2
    val typeParameters: List<Any>
    val visibility: i_2?

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R
}
