package unnamed;

import android.util.JsonReader;

/**
 * Holds no state; every read hands the reader to JsonParser.readValue.
 */
public final class JsonValueReader implements JsonParser.JsonAdapter {
    public JsonValueReader() {}

    @Override
    public final Object read(JsonReader reader) {
        return JsonParser.readValue(reader);
    }

    // The argument is accepted but not used
    public JsonValueReader(int i) {}
}
