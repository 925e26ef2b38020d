/*
 * Read-only record of one analytics event: user, device, timestamp, event, location, activity,
 * schedule launch type and selected date, lecture, entry and exit times, content and module
 * accessed, and a flag for whether it has been synced.
 */
package com.quanenia.mtdatamodellib.interfaces;

public interface IUserAnalytics {
    String getUserCode();

    String getDeviceCode();

    String getTimeStamp();

    String getEventName();

    String getLocation();

    String getActivityName();

    String getScheduleLaunchType();

    String getScheduleDateSelected();

    String getLectureCode();

    String getEntryTime();

    String getExitTime();

    boolean IsSynced();

    String getContentID();

    String getModuleAccessed();
}
