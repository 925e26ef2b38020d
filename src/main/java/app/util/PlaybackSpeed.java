/*
 * Lists three playback speeds whose toString gives the rate multiplier as text, from 1 up to 1.5.
 */
package app.util;

/**
 * Playback speed list available
 */

public enum PlaybackSpeed {
    DEFAULT{
        public String toString(){
            return "1";
        }
    },
    MEDIUM{
        public String toString(){
            return "1.25";
        }
    },
    FAST{
        public String toString(){
            return "1.5";
        }
    }
}
