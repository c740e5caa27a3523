package ca.fentator.homapp.models.typeadapters;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list; a value that is not an array (such as "" or {} sent for an empty list) reads as an
 * empty list.
 */
public class ListDeserializer implements JsonDeserializer<List<?>> {

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        Type elementType = Object.class;
        if (typeOfT instanceof ParameterizedType) {
            elementType = ((ParameterizedType) typeOfT).getActualTypeArguments()[0];
            if (elementType instanceof WildcardType) {
                elementType = ((WildcardType) elementType).getUpperBounds()[0];
            }
        }
        List<Object> list = new ArrayList<>();
        if (json.isJsonArray()) {
            for (JsonElement element : json.getAsJsonArray()) {
                list.add(context.deserialize(element, elementType));
            }
        }
        return list;
    }
}
