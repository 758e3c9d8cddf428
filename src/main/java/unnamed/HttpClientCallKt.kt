package unnamed

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.util.reflect.TypeInfo
import io.ktor.util.reflect.typeInfo

/**
 * Receives body as the given type [T] with [HttpClientCall.bodyNullable].
 * @return the [T] instance.
 */
@Suppress("UNCHECKED_CAST")
public suspend inline fun <reified T : Any> HttpClientCall.body(): T =
    bodyNullable(typeInfo<T>()) as T

/**
 * Receives body as the given type [T] with [HttpClientCall.bodyNullable].
 * @return the [T] instance.
 */
@Suppress("UNCHECKED_CAST")
public suspend inline fun <reified T : Any> HttpResponse.body(): T =
    call.bodyNullable(typeInfo<T>()) as T

/**
 * Receives body as the given type [typeInfo] with [HttpClientCall.bodyNullable].
 * @return the [typeInfo] instance.
 */
@Suppress("UNCHECKED_CAST")
public suspend fun <T : Any?> HttpResponse.body(typeInfo: TypeInfo): T =
    call.bodyNullable(typeInfo) as T
