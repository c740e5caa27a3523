package ca.fentator.homapp.models.typeadapters;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads one model class leniently: a value that is not an object (such as "", [] or false sent for
 * a missing object) reads as null instead of failing the whole response.
 */
abstract class ModelTypeAdapterFactory implements TypeAdapterFactory {

    private final Class<?> modelClass;

    ModelTypeAdapterFactory(Class<?> modelClass) {
        this.modelClass = modelClass;
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType() != modelClass) {
            return null;
        }
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() != JsonToken.BEGIN_OBJECT) {
                    in.skipValue();
                    return null;
                }
                return delegate.read(in);
            }
        };
    }
}
