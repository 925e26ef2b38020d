// Stand-in for Google Cloud Messaging (play-services-gcm is not served): only the members the
// register screens call. Registering hands back the Firebase Instance ID token; where Firebase has no
// app here (no google_app_id), it fails with IOException as GCM does without its service. No push service is reached.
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
        try {
            return FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            throw new IOException("SERVICE_NOT_AVAILABLE", e);
        }
    }
}
