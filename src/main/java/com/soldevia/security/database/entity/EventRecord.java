/*
 * Immutable holder of one events-table row: its row id, which EventDetailsDbHelper.deleteEvents
 * matches on, plus the event type and data as text.
 */
package com.soldevia.security.database.entity;

/**
 * One recorded usage event.
 */
public class EventRecord {

    private final long id;
    private final String eventType;
    private final String eventData;

    public EventRecord(long id, String eventType, String eventData) {
        this.id = id;
        this.eventType = eventType;
        this.eventData = eventData;
    }

    public long getId() {
        return id;
    }

    public String getEventType() {
        return eventType;
    }

    public String getEventData() {
        return eventData;
    }
}
