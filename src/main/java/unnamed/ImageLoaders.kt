/*
 * Stores extra image loader settings in Coil's Extras. Builder extensions write a value under one
 * of these keys into the builder's extras. ImageLoader getters read the same key from
 * defaults.extras and fall back to the key's default when it is absent. The two range-checked
 * setters throw IllegalArgumentException before writing, so a rejected value is never stored.
 */
package unnamed

import coil3.Extras
import coil3.ImageLoader
import coil3.annotation.ExperimentalCoilApi
import coil3.decode.ExifOrientationStrategy
import coil3.getOrDefault

/**
 * Each key's constructor argument is the value getOrDefault returns when nothing was set. For
 * example, the parallelism getter yields 4.
 */
public val maxParallelismKey: Extras.Key<Int> = Extras.Key(4)
public val exifOrientationStrategyKey: Extras.Key<ExifOrientationStrategy> = Extras.Key(ExifOrientationStrategy.RESPECT_PERFORMANCE)
public val imageDecoderEnabledKey: Extras.Key<Boolean> = Extras.Key(true)
public val memoryCacheMaxSizePercentKey: Extras.Key<Double> = Extras.Key(1.0)

public fun ImageLoader.Builder.withExifOrientationStrategy(strategy: ExifOrientationStrategy): ImageLoader.Builder {
    extras.set(exifOrientationStrategyKey, strategy);
    return this;
}

public fun ImageLoader.Builder.withMaxParallelism(maxParallelism: Int): ImageLoader.Builder {
    // Zero and negative counts throw. For example, 0 is rejected and 1 is stored.
    if (maxParallelism > 0) {
        extras.set(maxParallelismKey, maxParallelism);
        return this;
    } else {
        throw IllegalArgumentException("maxParallelism must be > 0.");
    }
}

public val ImageLoader.bitmapFactoryExifOrientationStrategy: ExifOrientationStrategy
    get() {
        return this.defaults.extras.getOrDefault(exifOrientationStrategyKey);
    }


public val ImageLoader.bitmapFactoryMaxParallelism: Int
    get() {
        return this.defaults.extras.getOrDefault(maxParallelismKey);
    }


public val ImageLoader.imageDecoderEnabled: Boolean
    get() {
        return this.defaults.extras.getOrDefault(imageDecoderEnabledKey);
    }


public val ImageLoader.memoryCacheMaxSizePercentWhileInBackground: Double
    get() {
        return this.defaults.extras.getOrDefault(memoryCacheMaxSizePercentKey);
    }


public fun ImageLoader.Builder.withImageDecoderEnabled(enabled: Boolean): ImageLoader.Builder {
    extras.set(imageDecoderEnabledKey, enabled);
    return this;
}

@ExperimentalCoilApi
public fun ImageLoader.Builder.withMemoryCacheMaxSizePercentWhileInBackground(percent: Double): ImageLoader.Builder {
    // Both bounds are inclusive, so 0.0 and 1.0 are stored. Values such as -0.1, 1.5 or NaN fail a
    // check and reach the throw.
    if (0.0 <= percent) {
        if (percent <= 1.0) {
            extras.set(memoryCacheMaxSizePercentKey, percent);
            return this;
        }
    }

    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].");
}
