/*
 * Enumerates two targets, HOME and CLASS, with no further state.
 */
package app.util;

public enum NavTarget {
    HOME,
    CLASS
}
