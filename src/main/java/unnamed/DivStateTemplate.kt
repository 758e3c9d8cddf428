/*
 * Holds the unresolved fields of a state template and of its nested state changes, each wrapped in
 * a Field. Turning a template into JSON or into a resolved DivState or StateChange is not done
 * here: both go to entries of the built-in parser component, read through their lazy value.
 * Serializing also uses the built-in parsing context, and resolving uses the caller's environment
 * and data. Instances are usable only when built through the primary constructors.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.getBuiltInParserComponent
import com.yandex.div.serialization.getBuiltInParsingContext
import org.json.JSONObject

class DivStateTemplate(
    @JvmField val changes: Field<List<StateChangeTemplate>>,
    @JvmField val mode: Field<Expression<DivState.Symbol>>,
    @JvmField val onAppliedActions: Field<List<ActionTemplate>>,
    @JvmField val onFailedActions: Field<List<ActionTemplate>>,
) : JSONSerializable, JsonTemplate<DivState> {

    constructor(
        env: ParsingEnvironment,
        parent: DivStateTemplate? = null,
        topLevel: Boolean = false,
        json: JSONObject
    ) : this(
        Field.nullField(false),
        Field.nullField(false),
        Field.nullField(false),
        Field.nullField(false),
    ) {
        // By this point the primary constructor has already filled every field with a null field,
        // and throwing here ensures that no such instance is ever returned.
        throw UnsupportedOperationException("Do not use this constructor directly.")
    }

    class StateChangeTemplate(
        @JvmField val id: Field<String>,
        @JvmField val items: Field<List<ItemTemplate>>,
    ) : JSONSerializable, JsonTemplate<DivState.StateChange> {

        constructor(
            env: ParsingEnvironment,
            parent: StateChangeTemplate? = null,
            topLevel: Boolean = false,
            json: JSONObject
        ) : this(
            Field.nullField(false),
            Field.nullField(false),
        ) {
            throw UnsupportedOperationException("Do not use this constructor directly.")
        }

        override fun writeToJSON(): JSONObject {
            // The result is the serialize output of the component entry's lazy value, given the
            // built-in parsing context and this template.
            return getBuiltInParserComponent().I5.value.serialize(getBuiltInParsingContext(), this)
        }

        override fun resolve(env: ParsingEnvironment, data: JSONObject): DivState.StateChange {
            // The resolved change is produced from this template's fields and the caller's data,
            // within the given environment.
            return getBuiltInParserComponent().J5.value.resolve(env, this, data)
        }

        companion object {
            val TEMPLATE_CREATOR: Function2<ParsingEnvironment, JSONObject, StateChangeTemplate> = { env, json -> StateChangeTemplate(env = env, json = json )}
        }
    }

    override fun writeToJSON(): JSONObject {
        return getBuiltInParserComponent().F5.value.serialize(getBuiltInParsingContext(), this)
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject): DivState {
        // Resolution uses the caller's environment rather than the built-in parsing context used
        // for serializing.
        return getBuiltInParserComponent().G5.value.resolve(env, this, data)
    }

    companion object {
        private val defaultMode = Expression.constant(DivState.Symbol.PARTIAL)
        val TEMPLATE_CREATOR: Function2<ParsingEnvironment, JSONObject, DivStateTemplate> = { env, json -> DivStateTemplate(env = env, json = json )}
    }
}
