/*
 * Wraps one of four animation templates in a closed set of variants so a single value can stand
 * for any of them. Parsing, serialization and resolution into an AnimationEntity are handed to the
 * shared built-in parser component, which fetches its parser or resolver through .value on each
 * call. getTypeName and getPayload switch over the same variants, so a new variant needs a branch
 * in both or the when expressions stop compiling.
 */
package unnamed

import com.yandex.div.json.JSONSerializable
import com.yandex.div.json.JsonTemplate
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingException
import com.yandex.div.serialization.builtInParserComponent
import com.yandex.div.serialization.builtInParsingContext

import org.json.JSONObject

sealed class Animation : JSONSerializable, JsonTemplate<AnimationEntity> {

    class SetAnimation(val value: SetAnimationTemplate) : Animation()

    class Fade(val value: FadeAnimationTemplate) : Animation()

    class Scale(val value: ScaleAnimationTemplate) : Animation()

    class Slide(val value: SlideAnimationTemplate) : Animation()

    fun getTypeName(): String = when (this) {
        is SetAnimation -> "set"
        is Fade -> "fade"
        is Scale -> "scale"
        is Slide -> "slide"
    }

    override fun resolve(env: ParsingEnvironment, data: JSONObject) = builtInParserComponent.animationTemplateResolver.value.resolve(env, this, data)

    override fun writeToJSON(): JSONObject = builtInParserComponent.animationTemplateParser.value.serialize(builtInParsingContext, this)

    fun getPayload(): Any = when (this) {
        is SetAnimation -> value
        is Fade -> value
        is Scale -> value
        is Slide -> value
    }

    companion object {
        @Throws(ParsingException::class)
        fun fromJson(env: ParsingEnvironment, topLevel: Boolean = false, json: JSONObject): Animation = builtInParserComponent.animationTemplateParser.value.deserialize(env, json)

        /**
         * Two-argument factory form of fromJson that always passes false for topLevel.
         */
        val creator: (ParsingEnvironment, JSONObject) -> Animation = { env, data -> fromJson(env, false, data) }
    }
}
