package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube Android Player API (not served by the registry): the base activity
 * that hosts YouTubePlayerViews. It adds nothing to Activity here; the stand-in player lives in
 * YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
