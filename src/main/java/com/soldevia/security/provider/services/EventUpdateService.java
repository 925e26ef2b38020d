/*
 * Uploads locally stored events to the server in batches as a background intent service. onCreate
 * sets up the database helper, the key-value store and the cipher. onHandleIntent then reads up to
 * 100 events at a time, packs them into a JSON payload, and posts it with a client built from the
 * stored tenant passcode. It deletes the sent rows after each post. The loop ends when no events
 * remain or when any step throws, and the wakeful intent is completed either way.
 */
package com.soldevia.security.provider.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.soldevia.scms.common.event.dto.EventUpdateDTO;
import com.soldevia.scms.common.event.enums.EventType;
import com.soldevia.security.crypto.cipher.software.SwKeyCipher;
import com.soldevia.security.database.entity.EventRecord;
import com.soldevia.security.database.handler.EventDetailsDbHelper;
import com.soldevia.security.exceptions.EventTypeNotAvailable;
import com.soldevia.security.exceptions.NetworkNotAvailableException;
import com.soldevia.security.exceptions.ServerNotReachableException;
import com.soldevia.security.impl.ServerSyncClient;
import com.soldevia.security.network.validate.NetworkUtil;
import com.soldevia.security.receivers.EventUpdateReceiver;
import com.soldevia.security.services.KeyValueService;
import com.soldevia.security.util.CacheFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventUpdateService extends IntentService {

    public static String TAG = EventUpdateService.class.getName();
    /**
     * Batch size: each pass of the loop reads at most this many events.
     */
    private static final long PAGE_SIZE = 100;
    private Context context;
    private EventDetailsDbHelper eventDetailsDbHandler;
    private KeyValueService keyValueManagementService;
    private SwKeyCipher swKeyCipher;
    /**
     * Overwritten only when offline device parameters are stored, so a value read earlier stays
     * for later calls on the same instance; otherwise it stays null.
     */
    private List deviceParameters = null;

    public EventUpdateService() {
        super("EventUpdateService");
    }

    /**
     * Every record must be AppUsage. Any other type rejects the whole batch, and a name unknown to
     * EventType makes valueOf throw. The result is nested JSON: the event list becomes a JSON
     * string under the AppUsage key, and that map is serialised again into the DTO's event data.
     */
    private EventUpdateDTO getEventUpdateDTO(List<EventRecord> eventDetailsList) throws EventTypeNotAvailable {
        List appLaunchUsageDetailsList = new ArrayList<>();
        for (EventRecord eventDetails : eventDetailsList) {
            switch (EventType.valueOf(eventDetails.getEventType())) {
                case AppUsage:
                    appLaunchUsageDetailsList.add(eventDetails.getEventData());
                    break;
                default:
                    throw new EventTypeNotAvailable("Event Type not supported");
            }
        }
        Map<String, String> events = new HashMap<String, String>();
        events.put(EventType.AppUsage.toString(), CacheFileHelper.toJson(appLaunchUsageDetailsList));
        EventUpdateDTO eventUpdateDTO = new EventUpdateDTO();
        eventUpdateDTO.setEventData(CacheFileHelper.toJson(events));
        return eventUpdateDTO;
    }

    /**
     * Requires a non-empty stored tenant passcode and throws before any network work otherwise.
     * The stored value is passed through swKeyCipher.crypt with the device key bytes before it
     * reaches the server client.
     */
    private void updateDataToServer(EventUpdateDTO updateDTO) throws Throwable {
        String tenantPasscode = null;
        tenantPasscode = keyValueManagementService.getValue("tenantPassCode");
        if (CacheFileHelper.length(tenantPasscode) == 0) {
            Log.i(TAG, "Tenant passcode not found in Db.");
            throw new com.soldevia.security.exceptions.SecurityException("Tenant passcode");
        } else {
            Log.i(TAG, "Tenant passcode found in Db");

            byte[] sKey = CacheFileHelper.getKeyBytes(context);
            tenantPasscode = com.soldevia.security.util.CacheFileHelper.bytesToString(swKeyCipher.crypt(com.soldevia.security.util.CacheFileHelper.stringToBytes(tenantPasscode), com.soldevia.security.util.CacheFileHelper.stringToBytes("REPLACE_WITH_TENANT_CIPHER_KEY"), sKey));
            String offlineDeviceParameters = null;
            offlineDeviceParameters = keyValueManagementService.getValue("offlineDeviceParameters");
            if (CacheFileHelper.length(offlineDeviceParameters) != 0) {
                Log.i(TAG, "Device parameters found in Db so content is Offline Migrated");
                deviceParameters = CacheFileHelper.toList(offlineDeviceParameters);
            }
            // A new client is built for every batch, using whatever deviceParameters currently
            // holds.
            ServerSyncClient serverSyncClient = new ServerSyncClient(context, tenantPasscode, deviceParameters,CacheFileHelper.getServerURL());
            serverSyncClient.postEventData(com.soldevia.security.util.CacheFileHelper.toJson(updateDTO));

        }
    }


    private void updateServer(List<EventRecord> eventDetailsList) throws Throwable {
        NetworkUtil.checkNtwkAvailable(TAG, context);
        try {
            EventUpdateDTO updateDTO = getEventUpdateDTO(eventDetailsList);
            updateDataToServer(updateDTO);
            // Rows are deleted only after postEventData returns without throwing, so a failed
            // upload leaves them stored to be sent on a later run.
            eventDetailsDbHandler.deleteEvents(eventDetailsList);
        } catch (NetworkNotAvailableException e) {
            throw e;
        } catch (ServerNotReachableException e) {
            throw e;
        } catch (Throwable e1) {
            throw e1;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "EventUpdateService on create called");
        context = getApplicationContext();
        eventDetailsDbHandler = EventDetailsDbHelper.getInstance(context, "scms.db", null, 3);
        keyValueManagementService = new KeyValueService(context);
        swKeyCipher = new SwKeyCipher();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent() method called in EventUpdateService");
        List<EventRecord> eventDetailsList = null;
        try {
            while (true) {
                Log.i(TAG, "Checking for internet availablility");
                NetworkUtil.checkNtwkAvailable(TAG, context);
                // Always reads from offset 0, because the previous batch was deleted on success
                // and this read therefore returns the next unsent events.
                eventDetailsList = eventDetailsDbHandler.getEvents(0, PAGE_SIZE);
                // A null or empty page is the only normal way out of the loop.
                if (eventDetailsList != null && eventDetailsList.size() != 0) {
                    updateServer(eventDetailsList);
                } else {
                    break;
                }
            }
        } catch (NetworkNotAvailableException e) {
            Log.w(TAG, "Network is disconnected");
        } catch (ServerNotReachableException e) {
            Log.w(TAG, "Server is not reachable");
        } catch (Throwable e1) {
            Log.e(TAG, "Event update error", e1);
        }
        // Reached on every path because all throwables are caught above, so the wakeful intent is
        // always completed.
        EventUpdateReceiver.completeWakefulIntent(intent);
    }

}
