package app.sqltype;

import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.DefaultDateTypeAdapter;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * Exposes the SQL adapters only when java.sql can be loaded at runtime.
 */
public final class SqlTypeAdapters {

    /** Whether support for the SQL type adapter classes are available at runtime */
    public static final boolean sqlAvailable;

    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> dateFactory;
    public static DefaultDateTypeAdapter.DateType<? extends java.util.Date> timestampFactory;
    public static TypeAdapterFactory dateAdapter;
    public static TypeAdapterFactory timeAdapter;
    public static final TypeAdapterFactory timestampAdapter;

    static {
        // Since java.sql may not be provided at runtime, we must check if it is available before trying to access its classes.
        boolean sqlIsAvailable;
        try {
            Class.forName("java.sql.Date");
            sqlIsAvailable = true;
        } catch (final ClassNotFoundException classNotFoundException) {
            // java.sql is unavailable.
            sqlIsAvailable = false;
        }
        // Callers must check this first, because every field below is null when it is false.
        sqlAvailable = sqlIsAvailable;

        // The SQL adapter classes are touched only in this branch, so they are never loaded
        // without java.sql.
        if (sqlIsAvailable) {
            dateFactory = new DefaultDateTypeAdapter.DateType<Date>(Date.class) {};
            timestampFactory
                = new DefaultDateTypeAdapter.DateType<Timestamp>(Timestamp.class) {};
            dateAdapter = SqlDateAdapter.FACTORY;
            timeAdapter = SqlTimeAdapter.FACTORY;
            timestampAdapter = SqlTimestampAdapter.FACTORY;
        }
        else {
            dateFactory = null;
            timestampFactory = null;
            dateAdapter = null;
            timeAdapter = null;
            // timestampAdapter is final, so both branches must assign it.
            timestampAdapter = null;
        }
    }
}
