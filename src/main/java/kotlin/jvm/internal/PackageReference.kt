/*
 * Wraps a Java class as a package reference whose equality and hash depend only on that class.
 */
package kotlin.jvm.internal

class PackageReference(
    override val jClass: Class<*>,
    moduleName: String
) : ClassBasedDeclarationContainer {

    /**
     * moduleName is accepted but not stored, so two references to one class are equal whatever
     * module they name.
     */
    override fun equals(
        other: Any?
    ): Boolean {
        return other is PackageReference &&
           this.jClass == other.jClass
    }

    override fun hashCode(): Int {
        return this.jClass.hashCode()
    }

    override fun toString(): String {
        return this.jClass.toString() +
          " (Kotlin reflection is not available)"
    }
}
