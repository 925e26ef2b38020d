package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API: the reasons an initialization can fail.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING, SERVICE_DISABLED, INTERNAL_ERROR, NETWORK_ERROR, DEVELOPER_KEY_INVALID
}
