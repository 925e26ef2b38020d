package com.soldevia.security.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Receiver that shows the list of unknown running processes.
 */

public class UnknownProcessesListReceiver extends BroadcastReceiver {

    /**
     * This method will be called on receiving an broadcasting event.
     *
     * @param context apps context
     * @param intent  intent recieved
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        StringBuilder unknownProcesses = new StringBuilder();
        boolean flag = true;
        // Intents with any other action are ignored. No toast is shown for them.
        if ("alarm".equals(action)) {
            Bundle extras = intent.getExtras();
            int count = extras.getInt("TotalUnknownProcessesRunning");
            // flag stays true, so no toast is shown, when the count is 0 or negative.
            if (count > 0)
                flag = false;

            for (int ii = 0; ii < count; ii = ii + 1) {
                // Names are joined with no separator between them.
                unknownProcesses.append(extras.getString("UnknownProcessRunning" + ii));
            }
        }

        if (!flag) {
            Toast.makeText(context, unknownProcesses.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
