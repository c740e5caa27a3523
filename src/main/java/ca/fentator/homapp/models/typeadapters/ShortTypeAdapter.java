package ca.fentator.homapp.models.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * A Short sent as a number or a string; "", "null" and unreadable text read as no value.
 */
public class ShortTypeAdapter extends TypeAdapter<Short> {

    @Override
    public void write(JsonWriter out, Short value) throws IOException {
        out.value(value);
    }

    @Override
    public Short read(JsonReader in) throws IOException {
        BigDecimal number = LenientValues.nextNumber(in);
        return number == null ? null : number.shortValue();
    }
}
