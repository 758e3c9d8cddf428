/*
 * JSON template for an action that sets a stored value, holding lifetime, name and value as
 * template fields. Serialization and resolution are delegated to the built-in parser component
 * rather than done in the class itself.
 */
package unnamed

import com.yandex.div.internal.template.Field
import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.expressions.Expression
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext
import org.json.JSONObject

public class SetStoredValueTemplate(
  @JvmField
  public val lifetime: Field<Expression<Long>>,
  @JvmField
  public val name: Field<Expression<String>>,
  @JvmField
  public val value: Field<TypedValueTemplate>
): JSONSerializable, JsonTemplate<SetStoredValueAction> {
  public companion object {
    /**
     * Type discriminator string for this action.
     */
    public const val TYPE: String = "set_stored_value"

    public val CREATOR: Function2<ParsingEnvironment, JSONObject, SetStoredValueTemplate> = 
        {
          env, it -> SetStoredValueTemplate(env, json = it)
        }
  }

  public constructor(env: ParsingEnvironment, parent: SetStoredValueTemplate? = null,
      topLevel: Boolean = false, json: JSONObject) : this(Field.nullField(false),
      Field.nullField(false), Field.nullField(false)) {
    throw UnsupportedOperationException("Do not use this constructor directly.")
  }

  /**
   * Serializes this template through the built-in entity parser with the built-in parsing context.
   */
  override fun writeToJSON(): JSONObject =
      builtInParserComponent.setStoredValueJsonEntityParser.value.serialize(
          builtInParsingContext, this)

  /**
   * Resolves this template against data into a concrete SetStoredValueAction through the template
   * parser.
   */
  override fun resolve(env: ParsingEnvironment, data: JSONObject): SetStoredValueAction =
      builtInParserComponent.setStoredValueJsonTemplateParser.value.resolve(env, this, data)
}
