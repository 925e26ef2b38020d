/*
 * Gson adapter for java.sql.Timestamp that hands all work to whatever adapter the same Gson
 * instance uses for java.util.Date. Reading turns the returned Date into a Timestamp through its
 * millisecond value, so precision stops at milliseconds. Writing passes the Timestamp straight
 * through, which works because Timestamp extends java.util.Date.
 */
package app.sqltype;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;

class SqlTimestampAdapter extends TypeAdapter<Timestamp> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            if (typeToken.getRawType() == Timestamp.class) {
                // The Date adapter is looked up from the Gson passed in, so any custom Date format
                // registered there also governs timestamps.
                final TypeAdapter<Date> dateTypeAdapter = gson.getAdapter(Date.class);
                return (TypeAdapter<T>) new SqlTimestampAdapter(dateTypeAdapter);
            }
            return null;
        }
    };

    private final TypeAdapter<Date> dateTypeAdapter;

    private SqlTimestampAdapter(TypeAdapter<Date> dateTypeAdapter) {
        this.dateTypeAdapter = dateTypeAdapter;
    }

    @Override public Timestamp read(com.google.gson.stream.JsonReader in) throws IOException {
        final Date date = dateTypeAdapter.read(in);
        // A null from the Date adapter stays null rather than failing on getTime().
        return date != null ? new Timestamp(date.getTime()) : null;
    }

    @Override public void write(com.google.gson.stream.JsonWriter out, Timestamp value) throws IOException {
        dateTypeAdapter.write(out, value);
    }
}
