package ca.fentator.homapp.models.typeadapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * Reads a scalar the way the server may send it: a number or boolean, or either as a string, where
 * "", "null" and anything unreadable count as no value (null).
 */
final class LenientValues {

    private LenientValues() {
    }

    static String nextText(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        if (token == JsonToken.NUMBER || token == JsonToken.STRING) {
            String text = in.nextString().trim();
            return text.isEmpty() || text.equalsIgnoreCase("null") ? null : text;
        }
        in.skipValue();
        return null;
    }

    static BigDecimal nextNumber(JsonReader in) throws IOException {
        String text = nextText(in);
        if (text == null) {
            return null;
        }
        if (text.equals("true") || text.equals("false")) {
            return text.equals("true") ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
