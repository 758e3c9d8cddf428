package unnamed

/**
 * Defaults: parallelism 4, image decoder on, background memory cache at 1.0 (the full size).
 */
public val maxParallelismKey: mJ1.c<Int> = mJ1.c(4)
public val exifOrientationStrategyKey: mJ1.c<ND1> = mJ1.c(ND1.c)
public val imageDecoderEnabledKey: mJ1.c<Boolean> = mJ1.c(true)
public val memoryCacheMaxSizePercentKey: mJ1.c<Double> = mJ1.c(1.0)

public fun ep2.a.withExifOrientationStrategy(strategy: ND1): ep2.a {
    i.b(exifOrientationStrategyKey, strategy);
    return this;
}

/**
 * Zero or negative throws before anything is stored, so the builder keeps its previous value.
 */
public fun ep2.a.withMaxParallelism(maxParallelism: Int): ep2.a {
    if (maxParallelism > 0) {
        i.b(maxParallelismKey, maxParallelism);
        return this;
    } else {
        throw IllegalArgumentException("maxParallelism must be > 0.".toString());
    }
}

public val jC4.e.bitmapFactoryExifOrientationStrategy: ND1
    get() {
        return nJ1.c(this.b.n, exifOrientationStrategyKey);
    }


public val jC4.e.bitmapFactoryMaxParallelism: Int
    get() {
        return nJ1.c(this.b.n, maxParallelismKey);
    }


public val jC4.e.imageDecoderEnabled: Boolean
    get() {
        return nJ1.c(this.b.n, imageDecoderEnabledKey);
    }


public val jC4.e.memoryCacheMaxSizePercentWhileInBackground: Double
    get() {
        return nJ1.c(this.b.n, memoryCacheMaxSizePercentKey);
    }


public fun ep2.a.withImageDecoderEnabled(enabled: Boolean): ep2.a {
    i.b(imageDecoderEnabledKey, enabled);
    return this;
}

@nG1
public fun ep2.a.withMemoryCacheMaxSizePercentWhileInBackground(percent: Double): ep2.a {
    // Both ends are inclusive, so 0.0 and 1.0 pass. NaN fails both checks and throws.
    if (0.0 <= percent) {
        if (percent <= 1.0) {
            i.b(memoryCacheMaxSizePercentKey, percent);
            return this;
        }
    }

    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].".toString());
}
