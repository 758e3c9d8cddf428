package unnamed;

import android.graphics.PointF;

import java.io.IOException;

public class ShapeLayerParser {
    /**
     * The order of these names sets the index selectName returns. Reordering them changes which
     * case in parse handles each key.
     */
    public static final JsonTokenReader.Options PROPERTY_NAMES = JsonTokenReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir", "is", "hd", "d");

    public static StarShape parse(JsonTokenReader reader, Composition composition, int version) throws IOException {
        String name = null;
        boolean hidden = false;
        StarShape.Type type = null;
        AnimatedFloat points = null;
        AnimatedValue<PointF, PointF> position = null;
        AnimatedFloat rotation = null;
        AnimatedFloat innerRadius = null;
        AnimatedFloat outerRadius = null;
        AnimatedFloat innerRoundness = null;
        AnimatedFloat outerRoundness = null;

        // The caller's version only seeds the flag. A "d" key in the object overrides it, and a
        // value of 3 means reversed.
        boolean reversed = version == 3;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    type = StarShape.Type.forValue(reader.nextInt());
                    break;
                case 2:
                    points = FloatParser.parse(reader, composition, false);
                    break;
                case 3:
                    position = PositionParser.parse(reader, composition);
                    break;
                case 4:
                    rotation = FloatParser.parse(reader, composition, false);
                    break;
                case 5:
                    // Only the two radii pass true to FloatParser. All other float properties pass
                    // false.
                    outerRadius = FloatParser.parse(reader, composition, true);
                    break;
                case 6:
                    outerRoundness = FloatParser.parse(reader, composition, false);
                    break;
                case 7:
                    innerRadius = FloatParser.parse(reader, composition, true);
                    break;
                case 8:
                    innerRoundness = FloatParser.parse(reader, composition, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                case 10:
                    reversed = reader.nextInt() == 3;
                    break;
                default:
                    // Unknown keys skip both name and value, so the reader stays aligned on the
                    // next property.
                    reader.skipName();
                    reader.skipValue();
            }
        }

        // Properties that never appeared are passed as null, and hidden stays false.
        return new StarShape(name, type, points, position, rotation,
                innerRadius, outerRadius, innerRoundness, outerRoundness, hidden, reversed);
    }
}
