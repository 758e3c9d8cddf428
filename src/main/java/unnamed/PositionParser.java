/*
 * Parses a Lottie position property from one JSON object, matching keys through a prebuilt options
 * table. It returns either the animated point read under "k" or a value that joins separately
 * animated x and y floats. The reader must be positioned at the start of the object, and the parse
 * consumes the whole object, skipping any key it does not know.
 */
package unnamed;

import android.graphics.PointF;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatablePathValue;
import com.airbnb.lottie.model.animatable.AnimatableSplitDimensionPathValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.parser.AnimatablePathValueParser;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a position object: either one animated point under "k", or its x and y animated apart
 * under "x" and "y".
 */
public final class PositionParser {
    public static final JsonReader.Options NAMES = JsonReader.Options.of("k", "x", "y");

    private PositionParser() {
    }

    public static AnimatableValue<PointF, PointF> parse(JsonReader reader, LottieComposition composition) throws IOException {
        AnimatablePathValue point = null;
        AnimatableFloatValue x = null;
        AnimatableFloatValue y = null;
        reader.beginObject();
        while (reader.hasNext()) {
            // selectName gives the key's index in NAMES, or -1 for any other key; an unmatched
            // name is not consumed, so the default branch must skip both the name and its value.
            switch (reader.selectName(NAMES)) {
                case 0:
                    point = AnimatablePathValueParser.parse(reader, composition);
                    break;
                case 1:
                    x = AnimatableValueParser.parseFloat(reader, composition);
                    break;
                case 2:
                    y = AnimatableValueParser.parseFloat(reader, composition);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        // A "k" value wins over any "x" and "y" read from the same object; the split value is
        // built only when no "k" was seen.
        return point != null ? point : new AnimatableSplitDimensionPathValue(x, y);
    }
}
