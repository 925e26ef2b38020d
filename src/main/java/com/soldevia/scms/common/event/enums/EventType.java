package com.soldevia.scms.common.event.enums;

/**
 * The kinds of usage event recorded.
 */
public enum EventType {
    AppUsage
}
