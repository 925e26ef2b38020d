package app.json.runtime;

import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Wraps a delegate {@link TypeAdapter} and, when writing, may switch to the adapter for the value's runtime type.
 */
final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
    private final com.google.gson.Gson context;
    private final TypeAdapter<T> delegate;
    private final Type type;

    RuntimeTypeWrapper(com.google.gson.Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    /**
     * Uses the value's runtime class when the declared type is a class or a type variable
     */
    private static Type resolveType(Type type, Object value) {
        // Only a non-null value whose declared type is a Class or TypeVariable uses getClass().
        // Any other declared type, such as a parameterized one, is kept unchanged. Example:
        // declared Object with an Integer value gives Integer.class.
        Type t = value != null && (type instanceof Class || type instanceof TypeVariable) ? value.getClass() : type;
        return t;
    }

    private static boolean isReflectiveAdapter(TypeAdapter<?> adapter) {
        // Unwrap adapters that hand serialization to another adapter
        while (adapter instanceof SerializationDelegatingTypeAdapter) {
            TypeAdapter<?> delegate = ((SerializationDelegatingTypeAdapter) adapter).getSerializationDelegate();
            // Stops when getSerializationDelegate() returns the same adapter, which would otherwise loop forever.
            if (delegate == adapter) {
                break;
            }
            adapter = delegate;
        }
        return adapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }

    @Override
    public T read(com.google.gson.stream.JsonReader in) throws IOException {
        return delegate.read(in);
    }

    @Override
    public void write(com.google.gson.stream.JsonWriter out, T value) throws IOException {
        // Order of preference for choosing type adapters
        // First preference: a type adapter registered for the runtime type
        // Second preference: a type adapter registered for the declared type
        // Third preference: reflective type adapter for the runtime type (if it is a subclass of the declared type)
        // Fourth preference: reflective type adapter for the declared type

        TypeAdapter chosen = delegate;
        Type runtimeType = resolveType(type, value);
        // This is a reference comparison. If the value's class is the declared class itself, the
        // same Class object comes back and the delegate is used without a lookup.
        if (runtimeType != type) {
            TypeAdapter<?> runtimeTypeAdapter = context.getAdapter(TypeToken.get(runtimeType));
            // The runtime adapter is tested directly, while the delegate is first unwrapped
            // through SerializationDelegatingTypeAdapter.
            if (!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                // A non-reflective adapter exists for the runtime type, so we use that
                chosen = runtimeTypeAdapter;
            } else if (!isReflectiveAdapter(delegate)) {
                // The declared type has a non-reflective adapter, so we prefer it over the
                // reflective adapter for the runtime type
                chosen = delegate;
            } else {
                // Use the reflective adapter for the runtime type
                chosen = runtimeTypeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
