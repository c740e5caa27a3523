package ca.fentator.homapp.models.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * A Long sent as a number or a string; "", "null" and unreadable text read as no value.
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        BigDecimal number = LenientValues.nextNumber(in);
        return number == null ? null : number.longValue();
    }
}
