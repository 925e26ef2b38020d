/*
 * Converts java.sql.Time to and from a JSON string on a 12-hour clock with seconds and an AM/PM
 * marker. FACTORY returns a fresh adapter only for the exact raw type Time, and null for any other
 * type. JSON null reads as null, and a null Time writes JSON null.
 */
package app.sqltype;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class SqlTimeAdapter extends TypeAdapter<Time> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
            return (typeToken.getRawType() == Time.class) ? (TypeAdapter<T>) new SqlTimeAdapter() : null;
        }
    };

    /**
     * hh runs from 1 to 12, so the AM/PM field is what tells morning from afternoon. Only time
     * fields are parsed, so the date part of the result is the epoch day in the default time zone.
     * The shared formatter is guarded by synchronized(this).
     */
    private final DateFormat format = new SimpleDateFormat("hh:mm:ss a");

    private SqlTimeAdapter() {}

    @Override public Time read(com.google.gson.stream.JsonReader in) throws IOException {
        if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        final String dateString = in.nextString();
        try {
            synchronized (this) {
                final Date parsedDate = format.parse(dateString);
                return new Time(parsedDate.getTime());
            }
        }
        catch (final ParseException e) {
            // A string that does not match the pattern is rethrown as JsonSyntaxException, which
            // carries the text and its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + dateString + "' as SQL Time; at path " + in.getPreviousPath(), e);
        }
    }

    @Override public void write(com.google.gson.stream.JsonWriter out, Time value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        final String timeString;
        synchronized (this) {
            timeString = format.format(value);
        }
        out.value(timeString);
    }
}
