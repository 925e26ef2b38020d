// Stand-in for Google Cloud Messaging (play-services-gcm is not served): only the members the
// register screens call. Registering hands back this run's push token of the Firebase Instance ID
// stand-in; no push service is reached.
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class GoogleCloudMessaging {

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        return FirebaseInstanceId.getInstance().getToken();
    }
}
