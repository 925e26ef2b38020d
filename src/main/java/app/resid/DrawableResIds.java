/*
 * Holds fixed integer resource identifiers for two drawables so code can refer to them by name.
 */
package app.resid;

public final class DrawableResIds {
    public static final int firstDrawable = 2131231141;

    public static final int secondDrawable = 2131231142;
}
