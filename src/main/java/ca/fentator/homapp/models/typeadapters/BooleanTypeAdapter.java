package ca.fentator.homapp.models.typeadapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A Boolean sent as true/false, "Y"/"N", 1/0 or any of them as a string; "" and "null" read as no
 * value.
 */
public class BooleanTypeAdapter extends TypeAdapter<Boolean> {

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }

    @Override
    public Boolean read(JsonReader in) throws IOException {
        String text = LenientValues.nextText(in);
        if (text == null) {
            return null;
        }
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("Y") || text.equals("1");
    }
}
