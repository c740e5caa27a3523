/*
 * Extracts the type argument of a parameterized return type such as Call<Foo>, unwrapping a
 * wildcard argument to its upper bound.
 */
package ca.fentator.homapp.managers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Reads the response type R out of a service method's Call&lt;R&gt; return type.
 */
final class CallTypeUtils {

    /**
     * Has only a static method; the private constructor blocks instances.
     */
    private CallTypeUtils() {
    }

    static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        // Takes the first type argument without checking that the raw type is Call;
        // Call<List<Foo>> yields List<Foo>.
        Type type = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        if (type instanceof WildcardType) {
            // Call<? extends Foo> yields Foo; for ? super Foo the upper bound is Object.
            return ((WildcardType) type).getUpperBounds()[0];
        }
        return type;
    }
}
