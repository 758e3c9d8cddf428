/*
 * Extends the window-embedding SplitRule with one extra flag, isSticky, which the base class does
 * not know about. The constructor forwards every other argument to SplitRule in the base parameter
 * order, where the default split attributes come last. The nested Builder holds the same defaults
 * and passes its fields to the constructor in build(). equals and hashCode extend the base
 * versions with the flag, so rules that differ only in stickiness are unequal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.annotation.IntRange
import androidx.window.embedding.EmbeddingAspectRatio
import androidx.window.embedding.SplitAttributes
import androidx.window.embedding.SplitRule

/**
 * Split rule that can be marked as sticky.
 */
class WindowSplitRule(
    tag: String? = null,
    /**
     * The default split attributes.
     */
    defaultSplitAttributes: SplitAttributes,
    /**
     * Whether this rule is sticky.
     */
    private val isSticky: Boolean,
    @IntRange(from = 0L) minWidthDp: Int = 600,
    @IntRange(from = 0L) minHeightDp: Int = 600,
    @IntRange(from = 0L) minSmallestWidthDp: Int = 600,
    maxAspectRatioInPortrait: EmbeddingAspectRatio = SplitRule.SPLIT_MAX_ASPECT_RATIO_PORTRAIT_DEFAULT,
    maxAspectRatioInLandscape: EmbeddingAspectRatio = SplitRule.SPLIT_MAX_ASPECT_RATIO_LANDSCAPE_DEFAULT

) : SplitRule(
    tag,
    minWidthDp,
    minHeightDp,
    minSmallestWidthDp,
    maxAspectRatioInPortrait,
    maxAspectRatioInLandscape,
    defaultSplitAttributes
) {
    /**
     * Defaults mirror the constructor: 600 dp minimums, SplitRule's aspect-ratio defaults, and not
     * sticky.
     */
    class Builder() {
        private var tag: String? = null
        /**
         * Built from an empty SplitAttributes builder, so unset attributes keep that builder's
         * defaults.
         */
        private var defaultSplitAttributes = SplitAttributes.Builder().build()
        private var isSticky: Boolean = false
        private var minWidthDp = 600
        private var minHeightDp = 600
        private var minSmallestWidthDp = 600
        private var maxAspectRatioInPortrait = SplitRule.SPLIT_MAX_ASPECT_RATIO_PORTRAIT_DEFAULT
        private var maxAspectRatioInLandscape = SplitRule.SPLIT_MAX_ASPECT_RATIO_LANDSCAPE_DEFAULT

        fun setTag(tag: String?): Builder = apply { this.tag = tag }

        fun setDefaultSplitAttributes(
            defaultSplitAttributes: SplitAttributes
        ): Builder = apply { this.defaultSplitAttributes = defaultSplitAttributes }

        fun setSticky(isSticky: Boolean): Builder = apply { this.isSticky = isSticky }

        fun setMinWidthDp(@IntRange(from = 0L) minWidthDp: Int): Builder = apply { this.minWidthDp = minWidthDp }

        fun setMinHeightDp(@IntRange(from = 0L) minHeightDp: Int): Builder = apply { this.minHeightDp = minHeightDp }

        fun setMinSmallestWidthDp(@IntRange(from = 0L) minSmallestWidthDp: Int): Builder = apply { this.minSmallestWidthDp = minSmallestWidthDp }

        fun setMaxAspectRatioInPortrait(aspectRatio: EmbeddingAspectRatio): Builder = apply { this.maxAspectRatioInPortrait = aspectRatio }

        fun setMaxAspectRatioInLandscape(aspectRatio: EmbeddingAspectRatio): Builder = apply { this.maxAspectRatioInLandscape = aspectRatio }

        /**
         * Each call creates a new rule from the current fields, so one builder can produce several
         * rules.
         */
        fun build(): WindowSplitRule = WindowSplitRule(
            tag,
            defaultSplitAttributes,
            isSticky,
            minWidthDp,
            minHeightDp,
            minSmallestWidthDp,
            maxAspectRatioInPortrait,
            maxAspectRatioInLandscape
        )
    }

    /**
     * Whether this rule is sticky.
     */
    fun isSticky(): Boolean = isSticky

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowSplitRule) return false
        // The base check covers the shared fields; stickiness is compared only after it passes.
        if (!super.equals(other)) return false

        return isSticky == other.isSticky
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        // Mixes in the flag with the usual multiplier of 31. For example, a base hash of 10 with
        // isSticky true gives 310 + 1231 = 1541.
        result = 31 * result + isSticky.hashCode()
        return result
    }

    /**
     * Prints only the tag, the default attributes and stickiness; the dimension and aspect-ratio
     * limits are left out.
     */
    override fun toString(): String {
        return (WindowSplitRule::class.java.simpleName + "{"
            + "tag=" + tag
            + ", defaultSplitAttributes=" + defaultSplitAttributes
            + ", isSticky=" + isSticky
            + "}")
    }
}
