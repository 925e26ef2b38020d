package com.soldevia.security.services.impl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.exceptions.WhiteListProcessesException;
import com.soldevia.security.process.filter.WhiteListFilter;
import com.soldevia.security.util.CacheFileHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the service that will send the running proceses to the white list
 * filter for filteration. This class extends IntentService. The results of the
 * filteration will be sent as Intent through the broadcast.
 * 
 *
 */
public class WhiteListProcessService extends IntentService {

    /**
     * Represents Log Tag
     */
    private static final String LOG_TAG = WhiteListProcessService.class.getName();
    /*
     * Marker placed in the result list when filtering fails, so that a
     * result is still broadcast.
     */
    private static final String EXCEPTION_MARKER = "EXCEPTION_IN_WHITELIST";
    /**
     * Represents WhiteListFilter Object
     */
    private WhiteListFilter whiteListFilter = null;

    /**
     * Constructor naming the WhiteListProcessService worker thread.
     */
    public WhiteListProcessService() {
        super("WhiteListProcessService");
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "Stopping the service.");
    }

    /*
     * (non-Javadoc)
     * @see android.app.IntentService#onHandleIntent(android.content.Intent)
     */
    @Override
    protected void onHandleIntent(final Intent intent) {
        Log.i(LOG_TAG, "Service Started..");

        // There are two input forms. "WhiteListProcessesList" is split before filtering. When it
        // is absent, "WhiteListProcesses" is filtered as one string.
        final String whiteListArray = intent.getStringExtra("WhiteListProcessesList");
        // check is InMemory the whiteListFilter object is not instantiated, if
        // yes then it instantiate it.
        if (null == this.whiteListFilter) {
            // Built on the first intent and reused for later ones, which IntentService delivers
            // one at a time on its worker thread.
            this.whiteListFilter = new WhiteListFilter(this);
        }
        List<String> results;
        // check is the white list is not null
        if (null != whiteListArray) {
            final String[] whiteList = this.whiteListFilter.split(whiteListArray);
            try {
                results = this.whiteListFilter.filter(whiteList);
            } catch (final SecurityException exp) {
                // In case of exception
                // send the EXCEPTION_MARKER
                results = new ArrayList<String>();
                // A failure still broadcasts a single entry, so receivers see a count of 1 and the
                // marker in UnknownProcessRunning0. They must test for the marker instead of
                // treating it as a process name.
                results.add(EXCEPTION_MARKER);
            }
        } else {
            // if white list process string is null
            final String whiteListProcesses = intent.getStringExtra("WhiteListProcesses");
            final int size = CacheFileHelper.getLength(whiteListProcesses);
            if (0 == size) {
                // A zero length throws here, so no broadcast is sent for this intent.
                throw new WhiteListProcessesException("White List Processes can not be null or blank.");
            }
            try {
                results = this.whiteListFilter.filterString(whiteListProcesses);
            } catch (final SecurityException exp) {
                // In case of exception
                // send the EXCEPTION_MARKER
                results = new ArrayList<String>();
                results.add(EXCEPTION_MARKER);
            }
        }

        // Receivers read the count, then keys UnknownProcessRunning0 up to count-1. For example,
        // three results give keys 0, 1 and 2.
        final Intent filteredRunningProcessListIntent = new Intent("alarm");
        filteredRunningProcessListIntent.setPackage(getPackageName());
        final int size = results.size();
        Log.i(LOG_TAG, "Total Unknown process found:" + size);
        filteredRunningProcessListIntent.putExtra("TotalUnknownProcessesRunning", size);
        int i = 0;

        // add the required results to the intent.
        for (final String result : results) {
            final String putRunningProcess = "UnknownProcessRunning" + (i++);
            filteredRunningProcessListIntent.putExtra(putRunningProcess, result);
        }
        sendBroadcast(filteredRunningProcessListIntent);
    }
}
