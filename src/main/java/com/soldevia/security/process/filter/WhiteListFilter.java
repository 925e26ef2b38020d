/*
 * Lists the names of running app processes that a white list does not contain. filterString splits
 * a comma-separated list and passes the names to filter. filter reads the running processes from
 * the ActivityManager and keeps each name that has no exact match in the list.
 */
package com.soldevia.security.process.filter;

import android.app.ActivityManager;
import android.content.Context;

import com.soldevia.security.exceptions.SecurityException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the running processes whose names are not on a white list.
 */
public class WhiteListFilter {

    private final Context context;

    public WhiteListFilter(Context context) {
        this.context = context;
    }

    /** Splits a comma-separated white list into its trimmed names. */
    public String[] split(String whiteList) {
        // whiteList must not be null; String.split drops trailing empty pieces, so "a, b," gives
        // ["a", "b"] after trimming, while an empty string gives one empty name.
        String[] names = whiteList.split(",");
        for (int i = 0; i < names.length; i++) {
            names[i] = names[i].trim();
        }
        return names;
    }

    /** The running processes not on the white list. */
    public List<String> filter(String[] whiteList) throws SecurityException {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = am == null ? null : am.getRunningAppProcesses();
        // A missing ActivityManager or a null process list both end in this exception rather than
        // an empty result.
        if (running == null) {
            throw new SecurityException("Running processes can not be read");
        }
        List<String> allowed = Arrays.asList(whiteList);
        List<String> unknown = new ArrayList<String>();
        for (ActivityManager.RunningAppProcessInfo process : running) {
            // Matching is exact and case-sensitive; a name shared by several processes is added
            // once per process, in the order the system lists them.
            if (!allowed.contains(process.processName)) {
                unknown.add(process.processName);
            }
        }
        return unknown;
    }

    public List<String> filterString(String whiteList) throws SecurityException {
        return filter(split(whiteList));
    }
}
