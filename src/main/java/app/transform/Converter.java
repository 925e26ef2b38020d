package app.transform;

import app.reflect.PropertyRef;

import org.jetbrains.annotations.NotNull;

/**
 * Produces a value of type V from a value of type T and a property reference.
 *
 * @param <T> input type
 * @param <V> result type
 */
public interface Converter<T, V> {

    /**
     * Converts value for the given property. propertyRef must never be null.
     */
    V convert(T value, @NotNull PropertyRef<?> propertyRef);


}
