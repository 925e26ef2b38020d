package com.soldevia.security.impl;

import android.content.Context;

import com.soldevia.security.exceptions.SecurityException;
import com.soldevia.security.exceptions.ServerNotReachableException;

import java.util.List;

/**
 * Stand-in for the SCMS licence SDK's server client, which can't be had (nor its server). Every
 * post is refused, so the events stay queued.
 */
public class ServerSyncClient {

    public ServerSyncClient(Context context, String tenantPassCode, List deviceParameters, String serverUrl) {
    }

    public void postEventData(String data) throws SecurityException {
        throw new ServerNotReachableException("The licence server is not available");
    }
}
