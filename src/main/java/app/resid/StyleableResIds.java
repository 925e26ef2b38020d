/*
 * Holds an attribute identifier array and six index constants that point into it.
 */
package app.resid;

public final class StyleableResIds {
    /**
     * attrOne to attrSix are positions 8 through 13 in styleableAttrs, so attrOne picks the ninth
     * of its 23 entries and attrSix the fourteenth. Reordering the array would shift what every
     * constant selects.
     */
    public static final int attrOne = 8;

    public static final int attrTwo = 9;

    public static final int attrThree = 10;

    public static final int attrFour = 11;

    public static final int attrFive = 12;

    public static final int attrSix = 13;

    public static final int[] styleableAttrs = new int[]{
            16842766,
            2130968669,
            2130968670,
            2130968694,
            2130968978,
            2130968991,
            2130969018,
            2130969019,
            2130969020,
            2130969021,
            2130969022,
            2130969023,
            2130969024,
            2130969025,
            2130969100,
            2130969112,
            2130969327,
            2130969472,
            2130969508,
            2130969545,
            2130969548,
            2130969555,
            2130969817
    };
}
