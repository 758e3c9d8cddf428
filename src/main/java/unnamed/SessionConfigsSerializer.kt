/*
 * Lets an AndroidX DataStore persist SessionConfigs as UTF-8 JSON via kotlinx.serialization.
 * DataStore calls readFrom to load and writeTo to save, and uses defaultValue when nothing is
 * stored yet.
 */
package unnamed

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.Serializer
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.InputStream
import java.io.OutputStream

object SessionConfigsSerializer : Serializer<SessionConfigs> {
    override val defaultValue: SessionConfigs
        get() = defaultConfigs

    override suspend fun readFrom(input: InputStream): SessionConfigs {

        try {
            val s = input.readBytes().decodeToString()
            return Json.decodeFromString(SessionConfigs.serializer(), s)
        } catch (e: Exception) {
            throw CorruptionException("Cannot parse session configs", e)
        }
    }

    override suspend fun writeTo(
        t: SessionConfigs,
        output: OutputStream
    ) {
        output.write(Json.encodeToString(t).encodeToByteArray())
    }

    val defaultConfigs = SessionConfigs(
        null, null,
        null, null, null
    )
}
