/*
 * Empty subclass of FirebaseInstanceIdService that adds no behaviour.
 */
package lorritra;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
}
