/*
 * Keeps one process-wide helper over an events table that is read in pages ordered by row id and
 * deleted row by row. The first getInstance call fixes the name, factory and version; later calls
 * return the same helper whatever they pass.
 */
package com.soldevia.security.database.handler;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.soldevia.security.database.entity.EventRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The queue of usage events waiting to be sent to the security server.
 */
public class EventDetailsDbHelper extends SQLiteOpenHelper {

    private static EventDetailsDbHelper instance;

    private EventDetailsDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static synchronized EventDetailsDbHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to an activity.
            instance = new EventDetailsDbHelper(context.getApplicationContext(), name, factory, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id, so ordering by _id gives insertion order.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventType TEXT, eventData TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every queued event.
        db.execSQL("DROP TABLE IF EXISTS events");
        onCreate(db);
    }

    public List<EventRecord> getEvents(long offset, long limit) {
        List<EventRecord> events = new ArrayList<EventRecord>();
        try (Cursor c = getReadableDatabase().query("events", new String[]{"_id", "eventType", "eventData"},
                null, null, null, null, "_id", offset + "," + limit)) {
            while (c.moveToNext()) {
                events.add(new EventRecord(c.getLong(0), c.getString(1), c.getString(2)));
            }
        }
        return events;
    }

    public void deleteEvents(List<EventRecord> events) {
        SQLiteDatabase db = getWritableDatabase();
        for (EventRecord event : events) {
            // One delete per event, with no transaction around them; a failure partway leaves the
            // earlier rows already deleted.
            db.delete("events", "_id = ?", new String[]{String.valueOf(event.getId())});
        }
    }
}
