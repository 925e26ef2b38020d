/*
 * Converts java.sql.Date to and from a JSON string in the pattern abbreviated month, day,
 * four-digit year. FACTORY is what gets registered with Gson: it returns a new adapter only when
 * the requested raw type is exactly java.sql.Date, and null otherwise so Gson moves on to other
 * factories. JSON null reads as null, and a null Date writes JSON null.
 */
package app.sqltype;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

final class SqlDateAdapter extends TypeAdapter<Date> {

    static final TypeAdapterFactory FACTORY = new TypeAdapterFactory(){
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gsonInstance, TypeToken<T> typeToken){
            return (typeToken.getRawType() == Date.class)
                ?   (TypeAdapter<T>)new SqlDateAdapter()
                    :   null;
        }
    };

    /**
     * SimpleDateFormat keeps mutable state, so every parse and format below runs inside
     * synchronized(this). The pattern uses the default locale, so month names follow the device's
     * locale.
     */
    private final DateFormat format = new SimpleDateFormat("MMM d, yyyy");

    private SqlDateAdapter(){}

    @Override
    public Date read(com.google.gson.stream.JsonReader in) throws IOException{
        if (in.peek() == com.google.gson.stream.JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        final String date_string = in.nextString();
        try{
            synchronized(this) {
                final java.util.Date parsedDate = format.parse(date_string);
                // The parsed java.util.Date is rewrapped through its millisecond value because the
                // adapter must return java.sql.Date.
                return new Date(parsedDate.getTime());
            }
        }
        catch (final ParseException parseExp){
            // Text that does not fit the pattern becomes Gson's JsonSyntaxException, which names
            // the offending string and its JSON path.
            throw new JsonSyntaxException("Failed parsing '" + date_string + "' as SQL Date; at path " + in.getPreviousPath(), parseExp);
        }

    }
    @Override
    public void write(com.google.gson.stream.JsonWriter out, Date value) throws IOException{
        if (value == null){
            out.nullValue();
            return;
        }
        final String dateString;
        synchronized(this) {
            dateString = format.format(value);
        }
        out.value(dateString);

    }
}
