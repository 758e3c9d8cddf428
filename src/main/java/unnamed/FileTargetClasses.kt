package unnamed

import kotlin.reflect.KClass

// File annotation naming the classes it applies to.
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FILE)
annotation class FileTargetClasses(val forClasses: Array<KClass<*>>)
