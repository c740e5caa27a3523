/*
 * Gson factory that wraps the adapter of every type except JSON tree types. An object is parsed
 * into a tree, its null members are removed, and the tree goes to the next adapter. Non-object
 * values and all writing pass straight through.
 */
package ca.fentator.homapp.models.typeadapters;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Drops the members whose value is null from every JSON object before it is read, so a field keeps
 * its default value (such as ApiResponse.success = "") instead of becoming null.
 */
public class SkipNullValueTypeAdapter<E> implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null sends Gson on to the next factory, so JsonElement targets receive the
        // tree with its nulls intact.
        if (JsonElement.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        // This is the adapter Gson would use without this factory, which keeps the wrapper from
        // calling itself.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    return delegate.read(in);
                }
                // Only top-level members are stripped here. Nested objects are cleaned when the
                // delegate reads their fields through their own wrapped adapters.
                JsonElement tree = new JsonParser().parse(in);
                // Iterates over a copy, because removing from the live entry set while looping
                // would throw ConcurrentModificationException. For example,
                // {"success":null,"url":"x"} becomes {"url":"x"}.
                for (Map.Entry<String, JsonElement> member : new ArrayList<>(tree.getAsJsonObject().entrySet())) {
                    if (member.getValue().isJsonNull()) {
                        tree.getAsJsonObject().remove(member.getKey());
                    }
                }
                return delegate.fromJsonTree(tree);
            }
        };
    }
}
