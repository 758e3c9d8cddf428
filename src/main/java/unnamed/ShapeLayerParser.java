/*
 * Reads one polystar shape object from a Lottie JSON stream into a PolystarShape. The caller must
 * already have opened the object; parse reads keys until hasNext is false, matches each against
 * PROPERTY_NAMES by index and parses its value into the matching local. Keys that are absent leave
 * their locals null, or false for hidden, when the shape is built.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import android.graphics.PointF;

import java.io.IOException;

public class ShapeLayerParser {
    /**
     * selectName returns a key's position in this list, so the case numbers in parse depend on
     * this order; for example "or" is index 5.
     */
    public static final JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd", "d");

    public static PolystarShape parse(JsonReader reader, LottieComposition composition, int version) throws IOException {
        String name = null;
        boolean hidden = false;
        PolystarShape.Type type = null;
        AnimatableFloatValue points = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatableFloatValue rotation = null;
        AnimatableFloatValue innerRadius = null;
        AnimatableFloatValue outerRadius = null;
        AnimatableFloatValue innerRoundness = null;
        AnimatableFloatValue outerRoundness = null;

        // The direction starts from the version argument and is overridden when the object has a
        // "d" key.
        boolean reversed = version == 3;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    type = PolystarShape.Type.forValue(reader.nextInt());
                    break;
                case 2:
                    points = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 3:
                    position = PositionParser.parse(reader, composition);
                    break;
                case 4:
                    rotation = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 5:
                    // Both radii pass true as the third parseFloat argument, unlike points,
                    // rotation and the two roundness values.
                    outerRadius = AnimatableValueParser.parseFloat(reader, composition, true);
                    break;
                case 6:
                    outerRoundness = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 7:
                    innerRadius = AnimatableValueParser.parseFloat(reader, composition, true);
                    break;
                case 8:
                    innerRoundness = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                case 10:
                    // A "d" value of 3 marks the shape reversed and any other integer clears it;
                    // for example d=1 gives false even when version is 3.
                    reversed = reader.nextInt() == 3;
                    break;
                default:
                    // selectName returned -1 for an unknown key, so both the name and its value
                    // are skipped to keep the reader at the next key.
                    reader.skipName();
                    reader.skipValue();
            }
        }

        return new PolystarShape(name, type, points, position, rotation,
                innerRadius, outerRadius, innerRoundness, outerRoundness, hidden, reversed);
    }
}
