/*
 * Holds one fixed integer resource identifier so code can refer to it by name.
 */
package app.resid;

public final class IntegerResIds {
    public static final int sampleInt = 2131100013;
}
