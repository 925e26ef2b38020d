/*
 * Receives a broadcast carrying an initialization token, replies with an acknowledgement broadcast
 * and then stores the token in preferences. The tokenNotAvailable extra gates all of this. A
 * missing extra reads as false from getBoolean, so the token is still processed.
 */
package com.quanenia.mtrobomateplus.broadcastreceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quanenia.lorritra.MTPreferenceUtils;

public class InitializationTokenBroadcastReceiver extends BroadcastReceiver{
	
	private static final String TAG = "InitializationTokenBroadcastReceiver";
	private static final String TOKEN_NOT_AVAILABLE = "tokenNotAvailable";
	public static final String INITIALIZE_TOKEN = "initializeToken";
	public static final String TOKEN_RECEIVED_ACK_KEY = "tokenReceivedAck";
	public static String MESSAGE = "message";
	public static String TOKEN_RECEIVED_SUCCESSDULLY = "Initialize Token received successfully.";

    public InitializationTokenBroadcastReceiver() {
    	

	}
	@Override
     public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		boolean tokenNotAvailable = bundle.getBoolean(TOKEN_NOT_AVAILABLE);

		if (!tokenNotAvailable) {
			String token = bundle.getString(INITIALIZE_TOKEN);
			String recvdAckKey = bundle.getString(TOKEN_RECEIVED_ACK_KEY);

			//Sending Token Delivery Acknowledge from ROBO+ to MTSCMS
			Intent ackIntent = new Intent();
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the acknowledgement also reach receivers in apps
			// that are in the stopped state.
			ackIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			ackIntent.setAction("com.soldevia.scms.external.app.message.receiver");
			// The incoming ack key is echoed back unchanged under the same extra name.
			ackIntent.putExtra(TOKEN_RECEIVED_ACK_KEY, recvdAckKey);
			ackIntent.putExtra(MESSAGE, TOKEN_RECEIVED_SUCCESSDULLY);
			context.sendBroadcast(ackIntent);
			// The token is saved under a fixed preference key, and only after the acknowledgement
			// has been sent.
			MTPreferenceUtils.putString("pref_key_initialisation_token", token, context);

		}
    }
}
