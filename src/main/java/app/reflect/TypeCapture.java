package app.reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

/**
 * Represents a generic type {@code T}. Java doesn't yet provide a way to
 * represent generic types, so this class does. Forces clients to create a
 * subclass of this class which enables retrieval the type information even at
 * runtime.
 *
 * @param <T> the referent
 *
 */
public class TypeCapture<T> {
    /**
     * The captured type. rawType and hashCode are both derived from it once in the constructor and
     * never change.
     */
    private final Type type;

    /**
     * The raw type of T.
     */
    private final Class<? super T> rawType;

    /**
     * Cache of hashCode. Since our type is a final field, the hash code will
     * not change.
     */
    private final int hashCode;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>Clients create an empty anonymous subclass. Doing so embeds the type
     * parameter in the anonymous class's type hierarchy so we can reconstitute it
     * at runtime despite erasure.
     */
    protected TypeCapture()
    {
        // Must run first, because rawType and hashCode below are computed from this.type.
        // resolveSuperType reads getClass(), so it sees the anonymous subclass rather than
        // TypeCapture.
        this.type = resolveSuperType();
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        this.hashCode = this.type.hashCode();
    }

    /**
     * Unsafe. Constructs a type literal manually.
     */
    @SuppressWarnings("unchecked")
    private TypeCapture(Type type)
    {
        // Used by of and fromType, which build a plain TypeCapture instead of a subclass, so
        // resolveSuperType is never consulted here. A null type fails at once in requireNonNull.
        this.type = $Gson$Types.canonicalize(Objects.requireNonNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    /**
     * Returns a new type capture representing {@code type}.
     */
    public static <T> TypeCapture<T> of(Class<T> type) {
        return new TypeCapture<>(type);
    }

    /**
     * Returns a new type capture representing {@code type}.
     */
    public static TypeCapture<?> fromType(Type type) {
        return new TypeCapture<>(type);
    }

    /**
     * Returns the type argument of the direct superclass of this class.
     */
    private Type resolveSuperType()
    {
        Type superclass = getClass().getGenericSuperclass();
        // A parameterized superclass whose raw type is not TypeCapture, such as a subclass of a
        // subclass, falls through to the final exception.
        if (superclass instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) superclass;
            if (parameterized.getRawType() == TypeCapture.class) {
                // TypeCapture has one type parameter, so index 0 is always the captured argument.
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        } else if (superclass == TypeCapture.class) {
            // Reached by a class that extends TypeCapture without a type argument.
            throw new IllegalStateException(
                "TypeToken must be created with a type argument: " +
                    "new TypeToken<...>() {}; When using code shrinkers (ProGuard, R8, ...) " +
                    "make sure that generic signatures are preserved.");
        }
        throw new IllegalStateException("Must only create direct subclasses of TypeToken");
    }

    /**
     * Returns the raw (non-generic) type for this type.
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * Get the represented type
     */
    public final Type getType() {
        return type;
    }

    @Override public final boolean equals(Object o)
    {
        // Note that this class is _not_ final, and subclasses might exist where this case matters
        return o instanceof TypeCapture
            && $Gson$Types.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override public final int hashCode()
    {
        return this.hashCode;
    }

    @Override public final String toString()
    {
        return $Gson$Types.typeToString(type);
    }
}
