/*
 * Links Java classes and Kotlin KClass values. toJavaObjectType returns the boxed class for a
 * primitive, so Int::class gives java.lang.Integer, and passes other classes through. The kotlin
 * extension wraps a Java class through Reflection.
 */
package app.reflect2

import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass

inline fun <T : Any> KClass<T>.toJavaObjectType(): Class<T> = java.run {
    // A class that is not primitive, such as String, is returned as is.
    if (!isPrimitive) return@run this
    when (name) {
        "boolean" -> Boolean::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "short" -> Short::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "double" -> Double::class.javaObjectType
        "void" -> Void::class.java
        else -> this
    }
} as Class<T>


public inline val <T : Any> Class<T>.kotlin: KClass<T> get() = Reflection.getOrCreateKotlinClass(this) as KClass<T>
