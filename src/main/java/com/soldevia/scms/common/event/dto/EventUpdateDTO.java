package com.soldevia.scms.common.event.dto;

/**
 * The usage events sent to the security server in one post.
 */
public class EventUpdateDTO {

    private String eventData;

    public String getEventData() {
        return eventData;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }
}
